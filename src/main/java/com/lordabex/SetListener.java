package com.lordabex;

/**
 * Told when a refresh has produced new tokens, so they can be stored.
 */
public interface SetListener {
    void tokensHaveChanged(String accessToken, String refreshToken);
}
