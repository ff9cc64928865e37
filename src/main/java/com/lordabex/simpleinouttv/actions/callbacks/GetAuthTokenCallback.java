/*
 * Hands the API library the access and refresh tokens, reading each from encrypted string storage
 * under its own key on every call.
 */
package com.lordabex.simpleinouttv.actions.callbacks;

import com.lordabex.GetListener;
import com.lordabex.libraries.EncryptedStringStorage;
import com.lordabex.simpleinouttv.constants.PreferenceConstants;

public class GetAuthTokenCallback implements GetListener {

    @Override
    public String accessToken() {
        return EncryptedStringStorage.get(PreferenceConstants.ACCESS_TOKEN_ENCRYPTED);
    }

    @Override
    public String refreshToken() {
        return EncryptedStringStorage.get(PreferenceConstants.REFRESH_TOKEN_ENCRYPTED);
    }
}
