/*
 * Robolectric tests of the device-code sign-in screen, run against the stub server that
 * AppTestCase exposes as stub. Each test launches LoginActivity and waits until the code view has
 * text. It then acts on the stub: approving the code, shortening the code's timing or signing in
 * beforehand. After that it checks what the screen shows, which tokens end up in
 * EncryptedStringStorage and PreferenceHelper, and whether the activity finishes toward
 * MainBoardActivity. Dialog text is read through latestDialogMessage, which returns an empty
 * string instead of null so it can sit inside wait conditions.
 */
package com.lordabex.simpleinouttv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bugsnag.android.Breadcrumb;
import com.bugsnag.android.Bugsnag;
import com.lordabex.libraries.EncryptedStringStorage;
import com.lordabex.libraries.logger.SimpleAmazonLogs;
import com.lordabex.preferencehelper.PreferenceHelper;
import com.lordabex.simpleinouttv.AppTestCase;
import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.constants.PreferenceConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

public class LoginActivityTest extends AppTestCase {

    @Test
    public void appStartsAndShowsTheSignInCode() throws Exception {
        // Before any activity is launched, app startup itself is checked: crash reporting has
        // started, and an initialization breadcrumb and log line were written.
        assertTrue(Bugsnag.isStarted());
        boolean initialized = false;
        for (Breadcrumb breadcrumb : Bugsnag.getBreadcrumbs()) {
            // The |= keeps the flag true once any breadcrumb matches, so the order of the
            // breadcrumbs does not matter.
            initialized |= breadcrumb.getMessage().equals("SioApplication Initialized");
        }
        assertTrue(initialized);
        assertTrue(SimpleAmazonLogs.getLogsFromDaysAgo(0).contains("SioApplication Initialized"));
        // The client id the app's API object sends must be the one the stub store hands out for
        // tests, or the stub would reject the device-code request.
        assertEquals(stub.store().clientIdForTests(), app.getApi().client_id);

        LoginActivity activity = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        TextView code = activity.findViewById(R.id.code);
        // The code arrives asynchronously from the stub, so the view is polled until it has text
        // before anything reads it.
        waitFor("the code", () -> code.getText().length() > 0);

        // The shown text must equal the stub's latest user code character for character, so the
        // colouring spans add style and never change the text.
        assertEquals(stub.store().latestUserCode(), code.getText().toString());
        assertEquals("http://localhost:8089/activate", ((TextView) activity.findViewById(R.id.url)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.qr_code)).getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content).getVisibility());
        // The expired-sign-in notice stays hidden on a plain launch and only appears for the
        // token_failure extra tested below.
        assertEquals(View.GONE, activity.findViewById(R.id.login_expired).getVisibility());

        // Digits and letters in their two colours
        Spanned text = (Spanned) code.getText();
        int digitColor = app.getResources().getColor(R.color.code_color_int);
        int letterColor = app.getResources().getColor(R.color.code_color_text);
        // Each character must carry at least one ForegroundColorSpan, and the first span's colour
        // depends on isDigit. For example, a code "4K7Q" must read digit, letter, digit, letter
        // colours.
        for (int i = 0; i < text.length(); i++) {
            ForegroundColorSpan[] spans = text.getSpans(i, i + 1, ForegroundColorSpan.class);
            assertEquals(Character.isDigit(text.charAt(i)) ? digitColor : letterColor, spans[0].getForegroundColor());
        }
    }

    @Test
    public void anApprovedCodeStoresTheTokensAndOpensTheBoard() throws Exception {
        LoginActivity activity = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        TextView code = activity.findViewById(R.id.code);
        waitFor("the code", () -> code.getText().length() > 0);

        // 201 is the stub's answer to a successful approval. The session string picks the stub
        // user who approves, which the later assertions show is user 101.
        assertEquals(201, approveCode(code.getText().toString(), "phone-session-ada"));
        waitForAdvancing("sign-in", Duration.ofSeconds(5), activity::isFinishing);

        // The finished sign-in must have started MainBoardActivity.
        launchStarted(MainBoardActivity.class);
        String accessToken = EncryptedStringStorage.get(PreferenceConstants.ACCESS_TOKEN_ENCRYPTED);
        // The access token must be one the stub issued to user 101. The plain preference under the
        // same key must not hold it, so the token is kept only in encrypted form.
        assertTrue(stub.store().issuedTokens("101").contains(accessToken));
        assertNotEquals(accessToken, PreferenceHelper.get(PreferenceConstants.ACCESS_TOKEN_ENCRYPTED, ""));
        assertNotNull(EncryptedStringStorage.get(PreferenceConstants.REFRESH_TOKEN_ENCRYPTED));
        assertEquals("101", PreferenceHelper.get(PreferenceConstants.USER_ID, ""));
    }

    @Test
    public void aUserWithoutTheBoardRoleGetsAnErrorAndTheTokenIsRevoked() throws Exception {
        LoginActivity activity = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        TextView code = activity.findViewById(R.id.code);
        waitFor("the code", () -> code.getText().length() > 0);

        // This session approves as user 107, who lacks the board role.
        approveCode(code.getText().toString(), "phone-session-kiosk");
        // Both parts are awaited: the token issued to 107 shows the exchange happened, and the
        // dialog text shows the role error that follows it.
        waitForAdvancing("the error", Duration.ofSeconds(5), () -> !stub.store().issuedTokens("107").isEmpty() && latestDialogMessage().length() > 0);
        // After the error, the token the app just received must be revoked at the stub, not merely
        // dropped locally.
        waitFor("the revoke", () -> stub.store().isTokenRevoked(stub.store().issuedTokens("107").get(0)));

        assertEquals(app.getString(R.string.view_board_permission), latestDialogMessage());
        // The screen stays open and the app is not logged in, so the user can try again with
        // another account.
        assertFalse(activity.isFinishing());
        assertFalse(app.isLoggedIn());
    }

    @Test
    public void anExpiredCodeOffersRetryWhichStartsOver() throws Exception {
        // The stub's device-code timing is shortened so the first code expires during the test.
        stub.store().setDeviceCodeTiming(1, 1);
        LoginActivity activity = launch(LoginActivity.class, new Intent(app, LoginActivity.class));
        TextView code = activity.findViewById(R.id.code);
        waitFor("the code", () -> code.getText().length() > 0);
        String firstCode = code.getText().toString();

        // Real time passes here, past one second, before simulated time is advanced to let the
        // expiry show as a dialog.
        Thread.sleep(1100);
        waitForAdvancing("the expiry", Duration.ofSeconds(1), () -> latestDialogMessage().equals(app.getString(R.string.code_expired)));

        // The timing is lengthened again before retry so that the second code stays valid while it
        // is checked.
        stub.store().setDeviceCodeTiming(1, 600);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's positive button is the retry. It must request a fresh code, which is shown
        // in the same view.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("a new code", () -> !code.getText().toString().equals(firstCode));
        assertEquals(stub.store().latestUserCode(), code.getText().toString());
    }

    @Test
    public void aTokenFailureShowsTheExpiredSignInNotice() throws Exception {
        // The token_failure extra alone turns the notice on; nothing from the server is awaited
        // before the check.
        Intent intent = new Intent(app, LoginActivity.class).putExtra("token_failure", true);
        LoginActivity activity = launch(LoginActivity.class, intent);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_expired).getVisibility());
    }

    @Test
    public void aStoredTokenStartsOnTheBoard() throws Exception {
        // With tokens already stored, the sign-in screen must finish at once and start the board
        // instead of asking for a code.
        signIn("101");

        LoginActivity activity = launch(LoginActivity.class, new Intent(app, LoginActivity.class));

        assertTrue(activity.isFinishing());
        launchStarted(MainBoardActivity.class);
    }

    /**
     * Returns "" when there is no alert dialog, when the latest one is no longer showing or when
     * it has no message view. Callers can therefore use equals and length without null checks.
     */
    private static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog() == null ? null : (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return "";
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }
}
