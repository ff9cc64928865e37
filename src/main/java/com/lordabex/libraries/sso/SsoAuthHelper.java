package com.lordabex.libraries.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lordabex.libraries.SioApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SsoAuthHelper {

    /**
     * Used with startActivityForResult; match it in onActivityResult.
     */
    public static final int REQUEST_CODE = 55555;
    /**
     * Both URIs are matched as URL prefixes in SsoWebViewClient and sent back in the "redirect"
     * extra.
     */
    public static final String REDIRECT_URI_LOGIN = "auth://simpleinout";
    public static final String REDIRECT_URI_TRIAL = "trial://simpleinout";
    /**
     * Single slot: setting a new callback replaces the previous one.
     */
    private static ConsoleMessageCallback consoleCallback;

    private SsoAuthHelper() {}

    public static void openUrlInWebView(Activity activity, String urlToOpen) {
        Intent ssoWebViewIntent = new Intent(activity, SsoWebViewActivity.class);
        ssoWebViewIntent.putExtra("url", urlToOpen);
        activity.startActivityForResult(ssoWebViewIntent, REQUEST_CODE);
    }

    public static String getLoginUrl(String baseUrl, String clientId) {
        String urlParameters = getUrlParams(clientId, REDIRECT_URI_LOGIN);
        // The path is appended directly, so baseUrl must end with "/".
        return baseUrl + "oauth/authorize" + urlParameters;
    }

    public static String getStartTrialUrl(String baseUrl, String clientId) {
        String urlParameters = getUrlParams(clientId, REDIRECT_URI_TRIAL);
        return baseUrl + "api/v4/trials/new" + urlParameters;
    }

    private static String getUrlParams(String clientId, String redirectUri) {
        return "?response_type=code&scope=executive&locale=" + getLocale() + "&client_id=" + clientId + "&redirect_uri=" + redirectUri;
    }

    /**
     * en_US gives "en-us", a language with no country gives just the language, and no language
     * gives "en".
     */
    private static String getLocale() {
        Locale defaultLocale = Locale.getDefault();
        String languageCode = defaultLocale.getLanguage();
        if (languageCode.isEmpty()) {
            return "en";
        }
        String countryCode = defaultLocale.getCountry();
        if (countryCode.isEmpty()) {
            return languageCode;
        }
        return languageCode + "-" + countryCode.toLowerCase(Locale.US);
    }

    /**
     * Retrieves an authorization code from the given intent.
     *
     * @param intent the intent send to onActivityResult from {@link #openUrlInWebView(Activity, String)}
     * @return the code provided from the intent, null if no code provided or intent is {@code null}
     */
    public static String getCodeFromIntent(Intent intent) {
        String result = null;
        if (intent != null && intent.getData() != null) {
            // The data URI is the full redirect URL set by SsoWebViewClient.handleUriRedirect.
            result = intent.getData().getQueryParameter("code");
        }
        return result;
    }

    /**
     * Retrieves the redirect URI from the given intent.
     *
     * @param intent the intent send to onActivityResult from {@link #openUrlInWebView(Activity, String)}
     * @return the redirect URI provided from the intent, null if no redirect URI provided or intent is {@code null}
     */
    public static String getRedirectUriFromIntent(Intent intent) {
        String result = null;
        if (intent != null) {
            // Holds REDIRECT_URI_LOGIN or REDIRECT_URI_TRIAL and tells the login flow from the
            // trial flow.
            result = intent.getStringExtra("redirect");
        }
        return result;
    }

    /**
     * If set prior to {@link #openUrlInWebView(Activity, String)}, will allow you to track
     * any console log messages from websites opened in the WebView.
     *
     * @param callback the callback to receive console messages
     */
    public static void addConsoleMessageCallback(ConsoleMessageCallback callback) {
        consoleCallback = callback;
    }

    protected static ConsoleMessageCallback getConsoleMessageCallback() {
        return consoleCallback;
    }

    /**
     * Order matters: getWebViewPackageDetails returns the first one installed.
     */
    private static List<String> getKnownWebViewPackageNames() {
        List<String> webViewPackageNames = new ArrayList<>();
        webViewPackageNames.add("com.google.android.webview");
        webViewPackageNames.add("com.android.webview");
        webViewPackageNames.add("com.amazon.webview.chromium");
        return webViewPackageNames;
    }

    /**
     * Gets the package details of the first installed known WebView package.
     *
     * @return the package info of the WebView package, null if none available
     */
    public static PackageInfo getWebViewPackageDetails() {
        PackageManager packageManager = SioApplication.get().getPackageManager();
        List<String> webViewPackageNames = getKnownWebViewPackageNames();
        for (String packageName : webViewPackageNames) {
            try {
                // The first installed package wins. NameNotFoundException means it is missing, so
                // the next name is tried.
                return packageManager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException ignore) {
            }
        }
        return null;
    }

    /**
     * Checks if the WebView package is not in our deny list (WebView version with login issues).
     *
     * @return true if the webview has no known login issues, false if there are known login issues
     */
    public static boolean isCapableOfWebViewLogin() {
        PackageInfo packageInfo = getWebViewPackageDetails();
        // With no known WebView installed, login is allowed.
        if (packageInfo == null) {
            return true;
        }
        Map<String, Integer> badVersionCodes = new HashMap<>();
        badVersionCodes.put("com.amazon.webview.chromium", 60002032);
        badVersionCodes.put("com.google.android.webview", 302908300);
        // Packages not listed have no known issues.
        if (!badVersionCodes.containsKey(packageInfo.packageName)) {
            return true;
        }
        int badVersionCode = badVersionCodes.get(packageInfo.packageName);
        // Strictly greater, so the listed version code itself counts as bad.
        return packageInfo.versionCode > badVersionCode;
    }

}
