/*
 * Archives a user by id, routing the response to the caller and any Meta to callApi.metaCallback
 * via DefaultCallback.
 */
package com.lordabex.endpoints;

import com.lordabex.CallAPI;
import com.lordabex.Callback;
import com.lordabex.callbacks.DefaultCallback;

public class Users extends BaseEndpoint {

    public Users(CallAPI callAPI) {
        super(callAPI);
    }

    public void archive(String userId, final Callback<Object> callback) {
        api.usersArchive(userId).enqueue(new DefaultCallback<>(callback, callApi.metaCallback));
    }
}
