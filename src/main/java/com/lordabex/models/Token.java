package com.lordabex.models;

/**
 * The oauth/token answer. user is filled for the device-code grant.
 */
public class Token {
    public String access_token;
    public String refresh_token;
    public User user;
}
