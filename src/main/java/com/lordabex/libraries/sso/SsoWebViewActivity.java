package com.lordabex.libraries.sso;

import android.os.Bundle;
import android.webkit.WebView;

import com.lordabex.libraries.R;
import com.lordabex.libraries.theme.SioThemedActivity;

/**
 * Opens the sign-in page given in the "url" extra. SsoWebViewClient ends the activity with the
 * redirect as its result, which SsoAuthHelper reads.
 */
public class SsoWebViewActivity extends SioThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sso_web_view);

        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new SsoWebViewClient(this));
        webView.setWebChromeClient(new SsoWebChromeClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
