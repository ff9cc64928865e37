/*
 * Each test signs in as a stub user, makes the stub refuse that user, and checks where the app
 * goes. A revoked token goes back to the sign-in screen with the expired notice. A missing board
 * role or a disabled company goes to PermissionLimboActivity. In limbo, each retry asks the stub
 * again and finishes into the board only once the stub allows it. Limbo's new-user and logout
 * buttons both revoke the token but differ in whether the user id is kept, and any other error
 * becomes a toast.
 */
package com.lordabex.simpleinouttv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lordabex.libraries.EncryptedStringStorage;
import com.lordabex.preferencehelper.PreferenceHelper;
import com.lordabex.simpleinouttv.AppTestCase;
import com.lordabex.simpleinouttv.ParseError;
import com.lordabex.simpleinouttv.R;
import com.lordabex.simpleinouttv.constants.PreferenceConstants;
import com.lordabex.simpleinouttv.models.BoardSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * ParseError's routes as the board meets them, and the limbo screen they lead to.
 */
public class PermissionLimboActivityTest extends AppTestCase {

    @Test
    public void aRevokedTokenSignsOutKeepingTheOtherData() throws Exception {
        MainBoardActivity board = openBoard("101");
        // The column count is changed after sign-in, so the test can show that the sign-out keeps
        // board settings.
        BoardSettings.setColumnCount(5);
        // The token is revoked at the stub, so the board's next request fails with it.
        stub.store().revokeToken(EncryptedStringStorage.get(PreferenceConstants.ACCESS_TOKEN_ENCRYPTED));

        waitForAdvancing("the sign-out", Duration.ofSeconds(1), board::isFinishing);

        LoginActivity login = launchStarted(LoginActivity.class);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_expired).getVisibility());
        assertFalse(app.isLoggedIn());
        // The token-failure sign-out clears the login but keeps the user id and board settings.
        assertEquals("101", PreferenceHelper.get(PreferenceConstants.USER_ID, ""));
        assertEquals(5, BoardSettings.getColumnCount());
    }

    @Test
    public void aUserWithoutTheBoardRoleWaitsInLimboUntilTheRoleIsGiven() throws Exception {
        MainBoardActivity board = openBoard("107");
        // User 107 lacks the board role, so the board finishes and opens limbo.
        waitFor("limbo", board::isFinishing);
        PermissionLimboActivity limbo = launchStarted(PermissionLimboActivity.class);

        assertEquals(app.getString(R.string.error_title), text(limbo, R.id.error_title));
        assertEquals(app.getString(R.string.view_board_permission), text(limbo, R.id.error));
        // The lost-permission variant hides the company retry and offers the new-user button.
        assertEquals(View.GONE, limbo.findViewById(R.id.retry_company_disabled).getVisibility());
        assertEquals(View.VISIBLE, limbo.findViewById(R.id.new_user).getVisibility());

        // A retry while the role is still missing leaves limbo open.
        limbo.findViewById(R.id.retry_lost_permission).performClick();
        settle();
        assertFalse(limbo.isFinishing());

        // After the stub changes user 107's role, the same retry button finishes limbo and opens
        // the board.
        stub.store().setUserRole("107", "1");
        limbo.findViewById(R.id.retry_lost_permission).performClick();
        waitFor("the board", limbo::isFinishing);
        launchStarted(MainBoardActivity.class);
    }

    @Test
    public void aDisabledCompanyWaitsInLimboUntilItIsEnabled() throws Exception {
        stub.store().setCompanyDisabled(true);
        MainBoardActivity board = openBoard("101");
        waitFor("limbo", board::isFinishing);
        PermissionLimboActivity limbo = launchStarted(PermissionLimboActivity.class);

        // This title is a literal string in the layout flow, not the generic error title.
        assertEquals("Company disabled", text(limbo, R.id.error_title));
        assertEquals(app.getString(R.string.company_disabled), text(limbo, R.id.error));
        assertEquals(View.GONE, limbo.findViewById(R.id.new_user).getVisibility());
        assertEquals(View.GONE, limbo.findViewById(R.id.retry_lost_permission).getVisibility());

        limbo.findViewById(R.id.retry_company_disabled).performClick();
        // A retry while the company is still disabled shows the disabled text as a toast and stays
        // in limbo.
        waitFor("the toast", () -> app.getString(R.string.company_disabled).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(limbo.isFinishing());

        stub.store().setCompanyDisabled(false);
        limbo.findViewById(R.id.retry_company_disabled).performClick();
        waitFor("the board", limbo::isFinishing);
        launchStarted(MainBoardActivity.class);
    }

    @Test
    public void anotherUserSignsInAfterARevokeAndLogoutClearsEverything() throws Exception {
        signIn("101");
        String firstToken = EncryptedStringStorage.get(PreferenceConstants.ACCESS_TOKEN_ENCRYPTED);
        PermissionLimboActivity limbo = launch(PermissionLimboActivity.class, new Intent(app, PermissionLimboActivity.class));
        // New user leaves limbo for sign-in without the expired notice.
        limbo.findViewById(R.id.new_user).performClick();

        Intent signIn = shadowOf(app).peekNextStartedActivity();
        // The default passed is true, so this only passes if the extra is present and set to
        // false.
        assertFalse(signIn.getBooleanExtra("token_failure", true));
        launchStarted(LoginActivity.class);
        // The old token is revoked at the stub, yet the user id survives for the next sign-in.
        waitFor("the revoke", () -> stub.store().isTokenRevoked(firstToken));
        assertEquals("101", PreferenceHelper.get(PreferenceConstants.USER_ID, ""));

        signIn("101");
        String secondToken = EncryptedStringStorage.get(PreferenceConstants.ACCESS_TOKEN_ENCRYPTED);
        limbo = launch(PermissionLimboActivity.class, new Intent(app, PermissionLimboActivity.class));
        // Logout also revokes the token, and unlike new user it removes the stored user id.
        limbo.findViewById(R.id.logout).performClick();

        launchStarted(LoginActivity.class);
        waitFor("the revoke", () -> stub.store().isTokenRevoked(secondToken));
        assertFalse(PreferenceHelper.contains(PreferenceConstants.USER_ID));
    }

    @Test
    public void anyOtherErrorIsShownAsAToast() throws Exception {
        signIn("101");
        PermissionLimboActivity limbo = launch(PermissionLimboActivity.class, new Intent(app, PermissionLimboActivity.class));

        // A message that matches none of the special routes falls through to a toast with the
        // message itself, and the user stays signed in.
        ParseError.parse(limbo, new Throwable("Error Code 418"));

        assertEquals("Error Code 418", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertFalse(limbo.isFinishing());
        assertTrue(app.isLoggedIn());
    }

    /**
     * Unlike the board test's helper, this does not wait for a load, so callers wait for the
     * outcome themselves.
     */
    private MainBoardActivity openBoard(String userId) {
        signIn(userId);
        return launch(MainBoardActivity.class, new Intent(app, MainBoardActivity.class));
    }

    private static String text(PermissionLimboActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
