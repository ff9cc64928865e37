/*
 * Holds the shared CallAPI and its Retrofit API so endpoint subclasses can build requests and
 * reach metaCallback.
 */
package com.lordabex.endpoints;

import com.lordabex.CallAPI;

public abstract class BaseEndpoint {

    CallAPI.API api;
    CallAPI callApi;

    public BaseEndpoint(CallAPI callAPI) {
        callApi = callAPI;
        api = callAPI.api;
    }
}
