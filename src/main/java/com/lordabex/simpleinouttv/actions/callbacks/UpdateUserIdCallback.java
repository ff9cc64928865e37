/*
 * Saves the user id from a successful user response into preferences; failures are ignored, so any
 * previously stored id is left unchanged.
 */
package com.lordabex.simpleinouttv.actions.callbacks;

import com.lordabex.Callback;
import com.lordabex.models.CreateUserResponse;
import com.lordabex.preferencehelper.PreferenceHelper;
import com.lordabex.simpleinouttv.constants.PreferenceConstants;

import retrofit2.Response;

public class UpdateUserIdCallback implements Callback<CreateUserResponse> {

    @Override
    public void onResponse(Response<CreateUserResponse> response) {
        PreferenceHelper.put(PreferenceConstants.USER_ID, response.body().users.id);
    }

    @Override
    public void onFailure(Throwable t) { /* noop */}
}
