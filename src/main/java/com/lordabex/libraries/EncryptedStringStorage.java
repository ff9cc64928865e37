package com.lordabex.libraries;

import com.scottyab.aescrypt.AESCrypt;
import com.lordabex.preferencehelper.PreferenceHelper;

import java.security.GeneralSecurityException;

/**
 * Stores strings in preferences, AES-encrypted with the app's encryption salt as the password.
 * init() must run after SioApplication.get() works and before any put or get.
 */
public class EncryptedStringStorage {
    private static String password;

    private EncryptedStringStorage() {}

    public static void init() {
        password = SioApplication.get().getEncryptionSalt();
    }

    public static void put(String key, String value) {
        try {
            PreferenceHelper.put(key, AESCrypt.encrypt(password, value), String.class);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Unable to encrypt value");
        }
    }

    public static String get(String key) {
        String storedValue = PreferenceHelper.get(key, null, String.class);
        if (storedValue == null) return null;

        try {
            return AESCrypt.decrypt(password, storedValue);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Unable to decrypt value");
        }
    }

    /**
     * Moves a plain value into encrypted storage. The old key is removed after the encrypted
     * write, so a later call finds nothing and returns early, and a failed write keeps the value.
     */
    public static void migrate(String oldGenericKey, String encryptedKey) {
        if (!PreferenceHelper.contains(oldGenericKey)) return;

        String value = PreferenceHelper.get(oldGenericKey, null, String.class);
        put(encryptedKey, value);
        PreferenceHelper.remove(oldGenericKey);
    }
}
