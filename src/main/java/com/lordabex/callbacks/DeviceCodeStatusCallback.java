/*
 * Handles device-code status polling like DefaultCallback, except that every HTTP 400 becomes
 * Error400DeviceCodeStatus, which carries the body's "error" text.
 */
package com.lordabex.callbacks;

import com.lordabex.Callback;
import com.lordabex.MetaCallback;
import com.lordabex.errors.BaseError;
import com.lordabex.errors.Error400DeviceCodeStatus;
import com.lordabex.models.Token;

import retrofit2.Response;

public class DeviceCodeStatusCallback extends DefaultCallback<Token> {

    public DeviceCodeStatusCallback(Callback<Token> appCallback, MetaCallback metaCallback) {
        super(appCallback, metaCallback);
    }

    @Override
    protected BaseError getBaseError(Response errorResponse) {
        // Checked before the shared code map, which has no 400 entry; other codes fall through to
        // it.
        if(errorResponse.code() == 400 ) return new Error400DeviceCodeStatus(errorResponse);
        return super.getBaseError(errorResponse);
    }
}
