package com.lordabex.simpleinouttv;

import android.app.Activity;
import android.content.Intent;

import com.lordabex.libraries.EncryptedStringStorage;
import com.lordabex.libraries.logger.SimpleAmazonLogs;
import com.lordabex.libraries.theme.SioThemeHelper;
import com.lordabex.preferencehelper.PreferenceHelper;
import com.lordabex.simpleinouttv.activities.LoginActivity;
import com.lordabex.simpleinouttv.constants.PreferenceConstants;

/**
 * Signs the user out: the token is revoked, every stored setting is cleared (the theme back to its
 * dark default) and sign-in opens.
 */
public class PerformLogout {

    public void logout(Activity activity) {
        SimpleAmazonLogs.addLog("Logout");

        String accessToken = EncryptedStringStorage.get(PreferenceConstants.ACCESS_TOKEN_ENCRYPTED);
        ((MyApplication) activity.getApplication()).getApi().authorization().revoke(accessToken);
        PreferenceHelper.clear();
        SioThemeHelper.setSelectedThemeValue(SioThemeHelper.THEME_DARK);

        ParseError.startNewTask(activity, new Intent(activity, LoginActivity.class));
    }
}
