/*
 * Request body for exchanging an authorization code for tokens. The four client-supplied fields
 * come from the constructor, while the grant type is fixed.
 */
package com.lordabex.models;

/**
 * The body of the authorization-code grant sent to oauth/token.
 */
public class GrantAuthorizationCode {
    /**
     * Preset, and not taken by the constructor, so every instance names the authorization-code
     * grant.
     */
    public String grant_type = "authorization_code";
    public String client_id;
    public String client_secret;
    public String code;
    public String redirect_uri;

    public GrantAuthorizationCode(String client_id, String client_secret, String code, String redirect_uri) {
        this.client_id = client_id;
        this.client_secret = client_secret;
        this.code = code;
        this.redirect_uri = redirect_uri;
    }
}
