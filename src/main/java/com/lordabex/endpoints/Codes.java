/*
 * Sends a user code for authorization and passes the result, with any Meta, through
 * DefaultCallback to the caller.
 */
package com.lordabex.endpoints;

import com.lordabex.CallAPI;
import com.lordabex.Callback;
import com.lordabex.callbacks.DefaultCallback;

public class Codes extends BaseEndpoint {

    public Codes(CallAPI callAPI) {
        super(callAPI);
    }

    public void authorizeUserCode(String code, Callback<Object> callback) {
        api.authorizeUserCode(code).enqueue(new DefaultCallback<>(callback, callApi.metaCallback));
    }
}
