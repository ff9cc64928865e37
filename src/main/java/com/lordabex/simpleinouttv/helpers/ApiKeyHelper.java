package com.lordabex.simpleinouttv.helpers;

import com.scottyab.aescrypt.AESCrypt;
import com.lordabex.simpleinouttv.BuildConfig;

/**
 * Loads the API keys from the API client configuration BuildConfig
 * Checks for which signature was used to encrypt the arrays of keys and secrets
 *
 */
public class ApiKeyHelper {

    /**
     * Signature to use to decrypt the API ids/secrets
     */
    String signature;

    /**
     * Any failure to read the signature becomes an unchecked IllegalStateException, so callers
     * need no checked-exception handling.
     */
    public ApiKeyHelper(){
        try {
            signature = SignatureHelper.getSignature();
        } catch (Exception e) {
            throw new IllegalStateException("Unable to access application signatures", e);
        }
    }

    public String getId() {
        final String[] ids = BuildConfig.SIO_API_IDS;
        return getDecryptedValueFromArray(ids, "ids");
    }

    public String getSecret() {
        final String[] secrets = BuildConfig.SIO_API_SCRTS;
        return getDecryptedValueFromArray(secrets, "secrets");
    }

    /**
     * Attempts to decrypt an array of values using the helper's encryption key
     * Simply a helper method so we don't need to duplicate the loop for IDs/secrets
     *
     * @param values Array of ID/secret values to iterate and attempt to decrypt
     * @param description Name to use for exception message
     * @return First successfully decrypted value using encryption key
     */
    private String getDecryptedValueFromArray(String[] values, String description) {
        // The first entry that decrypts without throwing is returned. An empty array goes straight
        // to the exception.
        for (String enc : values){
            try {
                // Break loop as soon as decryption is successful
                return AESCrypt.decrypt(signature, enc);
            } catch (Exception ignored) { }
        }

        // Reached only when every entry failed to decrypt.
        throw new IllegalStateException("Unable to decrypt any " + description + " using signature=" + signature);
    }
}
