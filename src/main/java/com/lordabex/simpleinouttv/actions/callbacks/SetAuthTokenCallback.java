/*
 * Persists new access and refresh tokens to encrypted storage when the API library reports a
 * change, under the same keys GetAuthTokenCallback reads from.
 */
package com.lordabex.simpleinouttv.actions.callbacks;

import com.lordabex.SetListener;
import com.lordabex.libraries.EncryptedStringStorage;
import com.lordabex.simpleinouttv.constants.PreferenceConstants;

public class SetAuthTokenCallback implements SetListener {

    @Override
    public void tokensHaveChanged(String accessToken, String refreshToken) {

        EncryptedStringStorage.put(PreferenceConstants.ACCESS_TOKEN_ENCRYPTED, accessToken);
        EncryptedStringStorage.put(PreferenceConstants.REFRESH_TOKEN_ENCRYPTED, refreshToken);
    }
}
