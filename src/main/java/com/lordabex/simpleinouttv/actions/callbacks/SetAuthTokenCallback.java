package com.lordabex.simpleinouttv.actions.callbacks;

import com.lordabex.SetListener;
import com.lordabex.libraries.EncryptedStringStorage;

/**
 * Saves both tokens together. The keys must stay in step with the reads in GetAuthTokenCallback.
 */
public class SetAuthTokenCallback implements SetListener {

    @Override
    public void tokensHaveChanged(String accessToken, String refreshToken) {

        EncryptedStringStorage.put("encrypted_accessToken", accessToken);
        EncryptedStringStorage.put("encrypted_refreshToken", refreshToken);
    }
}
