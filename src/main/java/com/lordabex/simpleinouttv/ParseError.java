package com.lordabex.simpleinouttv;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.lordabex.libraries.logger.SimpleAmazonLogs;
import com.lordabex.preferencehelper.PreferenceHelper;
import com.lordabex.simpleinouttv.activities.LoginActivity;
import com.lordabex.simpleinouttv.activities.PermissionLimboActivity;
import com.lordabex.simpleinouttv.constants.PreferenceConstants;
import com.lordabex.simpleinouttv.toast.RotatedToast;

/**
 * Turns an API failure into what the user sees: a revoked token signs out, a missing permission
 * or a disabled company opens the limbo screen, anything else is a toast.
 */
public class ParseError {

    private ParseError() {}

    public static void parse(Activity activity, Throwable t) {
        String message = String.valueOf(t.getMessage());
        SimpleAmazonLogs.addLog("ParseError: " + message);

        if (message.equals("The access token was revoked")) {
            logoutRetainData(activity, true);
        } else if (message.equals("403 Unauthorized")) {
            openLimbo(activity, PermissionLimboActivity.REASON_INSUFFICIENT_PERMISSION);
        } else if (message.equals("company is disabled")) {
            openLimbo(activity, PermissionLimboActivity.REASON_COMPANY_DISABLED);
        } else {
            RotatedToast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Drops the tokens but keeps every other setting, then goes back to sign-in. tokenFailure
     * shows the expired-login notice there.
     */
    public static void logoutRetainData(Activity activity, boolean tokenFailure) {
        PreferenceHelper.remove(PreferenceConstants.ACCESS_TOKEN_ENCRYPTED);
        PreferenceHelper.remove(PreferenceConstants.REFRESH_TOKEN_ENCRYPTED);
        ((MyApplication) activity.getApplication()).getApi().current_access_token = "";

        startNewTask(activity, new Intent(activity, LoginActivity.class).putExtra("token_failure", tokenFailure));
    }

    private static void openLimbo(Activity activity, int reason) {
        startNewTask(activity, new Intent(activity, PermissionLimboActivity.class).putExtra("reason", reason));
    }

    /**
     * Opens the screen as a task of its own and leaves this one, so Back cannot return to it.
     */
    static void startNewTask(Activity activity, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
