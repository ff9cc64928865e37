package com.lordabex;

/**
 * Where CallAPI reads the stored tokens; either may be null when nothing is stored.
 */
public interface GetListener {
    String accessToken();
    String refreshToken();
}
