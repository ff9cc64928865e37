/*
 * Writes each requested API URL to the app log, prefixed with "[api]".
 */
package com.lordabex.simpleinouttv.actions.callbacks;

import com.lordabex.ApiLogListener;
import com.lordabex.libraries.logger.SimpleAmazonLogs;

public class OnApiRequestListener implements ApiLogListener {

    @Override
    public void apiRequested(String url) {
        SimpleAmazonLogs.addLog("[api] " + url);
    }
}
