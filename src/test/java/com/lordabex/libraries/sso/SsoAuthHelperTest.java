/*
 * Runs SsoWebViewActivity under Robolectric by building login and trial URLs and launching the
 * activity with an intent. It calls the page's WebViewClient and WebChromeClient directly to stand
 * in for navigation, load errors and console output, then reads the activity's result intent. In
 * the trial test the returned code is exchanged through the app's API, and the signed-in user must
 * carry the name posted in the form.
 */
package com.lordabex.libraries.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.ConsoleMessage;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lordabex.Callback;
import com.lordabex.models.Token;
import com.lordabex.simpleinouttv.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

public class SsoAuthHelperTest extends AppTestCase {

    @Test
    public void theSignInPageRedirectReturnsItsCodeToTheCaller() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        String url = SsoAuthHelper.getLoginUrl("http://localhost:8089/", "client-1");
        assertEquals("http://localhost:8089/oauth/authorize?response_type=code&scope=executive&locale=en-us&client_id=client-1&redirect_uri=auth://simpleinout", url);

        SsoAuthHelper.openUrlInWebView(caller, url);
        ShadowActivity.IntentForResult opened = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(SsoAuthHelper.REQUEST_CODE, opened.requestCode);
        SsoWebViewActivity sso = launch(SsoWebViewActivity.class, opened.intent);
        WebView webView = sso.findViewById(com.lordabex.libraries.R.id.web_view);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://localhost:8089/oauth/authorize?step=2"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "auth://simpleinout?code=c0de"));

        assertTrue(sso.isFinishing());
        Intent result = shadowOf(sso).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(sso).getResultCode());
        assertEquals("c0de", SsoAuthHelper.getCodeFromIntent(result));
        assertEquals(SsoAuthHelper.REDIRECT_URI_LOGIN, SsoAuthHelper.getRedirectUriFromIntent(result));
    }

    @Test
    public void aStartedTrialSignsTheNewPersonInAndAPageErrorOffersBackAndRetry() throws Exception {
        String url = SsoAuthHelper.getStartTrialUrl("http://localhost:8089/", "client-1");
        // Launched directly with the "url" extra, without going through openUrlInWebView.
        Intent intent = new Intent(app, SsoWebViewActivity.class).putExtra("url", url);
        SsoWebViewActivity sso = launch(SsoWebViewActivity.class, intent);
        WebView webView = sso.findViewById(com.lordabex.libraries.R.id.web_view);
        SsoWebViewClient client = (SsoWebViewClient) shadowOf(webView).getWebViewClient();

        // A failed image on a page that loaded is no page error.
        client.onReceivedError(webView, pageRequest(false), pageError());
        client.onPageFinished(webView, url);
        // Neither a dialog nor a hidden web view follows that error.
        assertEquals(null, ShadowAlertDialog.getLatestDialog());
        assertEquals(View.VISIBLE, webView.getVisibility());

        // An error on the main frame opens a dialog: the positive button reloads the page once,
        // and the negative button on a second error finishes the activity with RESULT_CANCELED.
        client.onReceivedError(webView, pageRequest(true), pageError());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the click run before the reload count is read.
        settle();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        client.onReceivedError(webView, pageRequest(true), pageError());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(sso.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sso).getResultCode());

        // The previous activity has finished, so a fresh one is launched for the trial sign-in.
        sso = launch(SsoWebViewActivity.class, intent);
        webView = sso.findViewById(com.lordabex.libraries.R.id.web_view);
        // postForm sends the trial form with its URL-encoded name and email and returns the
        // redirect, which the page's client then handles.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, postForm(url, "name=Hedy+Lamarr&email=hedy%40example.com"));
        Intent result = shadowOf(sso).getResultIntent();
        assertEquals(SsoAuthHelper.REDIRECT_URI_TRIAL, SsoAuthHelper.getRedirectUriFromIntent(result));
        List<Token> signedIn = new ArrayList<>();
        // The code is exchanged with the trial redirect URI, the same one the result intent
        // reported.
        app.getApi().authorization().loginWithCode(SsoAuthHelper.getCodeFromIntent(result), SsoAuthHelper.REDIRECT_URI_TRIAL, new Callback<Token>() {
            public void onResponse(Response<Token> response) { signedIn.add(response.body()); }
            public void onFailure(Throwable t) { }
        });
        waitFor("the trial sign-in", () -> !signedIn.isEmpty());
        assertEquals("Hedy Lamarr", signedIn.get(0).user.name);
    }

    /**
     * Only isForMainFrame varies; that flag decides whether the client treats the error as a page
     * error.
     */
    private static WebResourceRequest pageRequest(boolean forMainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://localhost:8089/oauth/authorize"); }
            public boolean isForMainFrame() { return forMainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    /**
     * A host-lookup failure, used for every error in these tests.
     */
    private static WebResourceError pageError() {
        return new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
    }

    @Test
    public void consoleMessagesReachTheCallback() throws Exception {
        List<String> messages = new ArrayList<>();
        // The callback is registered on the helper class, not on an activity, so the test hands it
        // null at the end.
        SsoAuthHelper.addConsoleMessageCallback(messages::add);
        SsoWebViewActivity sso = launch(SsoWebViewActivity.class, new Intent(app, SsoWebViewActivity.class).putExtra("url", "http://localhost:8089/"));
        WebView webView = sso.findViewById(com.lordabex.libraries.R.id.web_view);

        // Only the message text reaches the callback, not the source file, the line number or the
        // level.
        shadowOf(webView).getWebChromeClient().onConsoleMessage(new ConsoleMessage("page ready", "login.js", 3, ConsoleMessage.MessageLevel.LOG));

        assertEquals(1, messages.size());
        assertEquals("page ready", messages.get(0));
        SsoAuthHelper.addConsoleMessageCallback(null);
    }
}
