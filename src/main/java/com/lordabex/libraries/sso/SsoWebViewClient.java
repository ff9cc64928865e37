/*
 * Drives the sign-in WebView for the given activity: it hides pages that failed to load, offers
 * retry or back on main-frame errors, and intercepts navigation to the login or trial redirect
 * scheme. An intercepted redirect ends the activity with RESULT_OK and an intent that
 * SsoAuthHelper reads back for the code and the matched scheme.
 */
package com.lordabex.libraries.sso;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lordabex.libraries.R;

public class SsoWebViewClient extends WebViewClient {

    /**
     * Set by a main-frame error and cleared when the next page starts, then read when that page
     * finishes to choose its visibility.
     */
    boolean isErrorPage = false;
    Activity activity;

    public SsoWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        isErrorPage = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (isErrorPage) {
            // INVISIBLE rather than GONE, so the view keeps its space in the layout while the
            // failed page is hidden.
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // A failed image or script leaves the page itself working, so only a failed page counts.
        if (!request.isForMainFrame()) return;
        isErrorPage = true;

        // A dialog is shown for each failed page.
        AlertDialog.Builder alert = new AlertDialog.Builder(view.getContext());
        alert.setTitle(activity.getString(R.string.error));
        alert.setMessage(activity.getString(R.string.please_try_again));
        alert.setNegativeButton(activity.getString(R.string.back), getBackButtonListener());
        alert.setPositiveButton(activity.getString(R.string.retry), getRetryButtonListener(view));
        alert.show();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Matched by prefix, so a URL such as the login scheme followed by "?code=..." is caught
        // with its query intact; returning true stops the WebView from trying to load the custom
        // scheme itself.
        if (url.startsWith(SsoAuthHelper.REDIRECT_URI_LOGIN)) {
            handleUriRedirect(url, SsoAuthHelper.REDIRECT_URI_LOGIN);
            return true;
        }
        if (url.startsWith(SsoAuthHelper.REDIRECT_URI_TRIAL)) {
            handleUriRedirect(url, SsoAuthHelper.REDIRECT_URI_TRIAL);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    private void handleUriRedirect(String url, String redirectUri){
        //The WebView is being closed, so clear any cookies that might exist for it
        CookieManager.getInstance().removeAllCookie();

        Intent intent = new Intent();
        // The full URL is kept as the data so getCodeFromIntent can read its "code" query
        // parameter.
        intent.setData(Uri.parse(url));
        // Lets the caller tell a login result from a trial result through
        // getRedirectUriFromIntent.
        intent.putExtra("redirect", redirectUri);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    private DialogInterface.OnClickListener getBackButtonListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No result is set on this path, so the caller gets the activity's default
                // canceled result and no code.
                activity.finish();
            }
        };
    }

    private DialogInterface.OnClickListener getRetryButtonListener(final WebView webView) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reloading starts a new page load, which clears the error flag in onPageStarted
                // before the page is shown again.
                webView.reload();
            }
        };
    }

}
