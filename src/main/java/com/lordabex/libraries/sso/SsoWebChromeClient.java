/*
 * Forwards the text of each WebView console message to the callback registered through
 * SsoAuthHelper, if one is set, then keeps the default handling by returning the superclass
 * result.
 */
package com.lordabex.libraries.sso;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

public class SsoWebChromeClient extends WebChromeClient {

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        ConsoleMessageCallback callback = SsoAuthHelper.getConsoleMessageCallback();
        if (callback != null) {
            callback.onNewMessage(consoleMessage.message());
        }
        return super.onConsoleMessage(consoleMessage);
    }

}
