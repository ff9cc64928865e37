package com.lordabex.simpleinouttv.actions.callbacks;

import com.lordabex.GetListener;
import com.lordabex.libraries.EncryptedStringStorage;

/**
 * Gives the API client tokens read from encrypted storage. The keys must match
 * SetAuthTokenCallback.
 */
public class GetAuthTokenCallback implements GetListener {

    @Override
    public String accessToken() {
        return EncryptedStringStorage.get("encrypted_accessToken");
    }

    @Override
    public String refreshToken() {
        return EncryptedStringStorage.get("encrypted_refreshToken");
    }
}
