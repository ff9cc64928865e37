/*
 * Receives the plain text of console messages logged by pages in the SSO WebView.
 */
package com.lordabex.libraries.sso;

public interface ConsoleMessageCallback {
    void onNewMessage(String consoleMessage);
}
