/*
 * Issues the authorization requests and enqueues each with a callback that routes results to the
 * caller and Meta to callApi.metaCallback. Every request is built from the client id and secret
 * copied from CallAPI at construction. Covers exchanging an authorization code, requesting a
 * device code, polling its status and revoking a token.
 */
package com.lordabex.endpoints;

import com.lordabex.CallAPI;
import com.lordabex.Callback;
import com.lordabex.callbacks.DefaultCallback;
import com.lordabex.callbacks.DeviceCodeStatusCallback;
import com.lordabex.models.DeviceCodeResponse;
import com.lordabex.models.GrantAuthorizationCode;
import com.lordabex.models.Token;

public class Authorization extends BaseEndpoint {

    String clientId;
    String clientSecret;

    public Authorization(CallAPI callAPI) {
        super(callAPI);

        // Copied once, so later reassignment of callAPI's credentials does not reach this
        // endpoint.
        clientId = callAPI.client_id;
        clientSecret = callAPI.client_secret;
    }

    public void loginWithCode(String authorizationCode, String redirectUri, Callback<Token> callback) {
        GrantAuthorizationCode grantAuth = new GrantAuthorizationCode(clientId, clientSecret, authorizationCode, redirectUri);
        api.authorizeCode(grantAuth).enqueue(new DefaultCallback<>(callback, callApi.metaCallback));
    }

    public void deviceCode(final Callback<DeviceCodeResponse> callback) {
        api.authorizeDevice(clientId, clientSecret, "executive").enqueue(new DefaultCallback<>(callback, callApi.metaCallback));
    }

    public void checkDeviceCodeStatus(String deviceCode, final Callback<Token> callback) {
        // Uses the OAuth device-code grant type; DeviceCodeStatusCallback makes a 400 carry the
        // server's error text.
        api.checkDeviceCodeStatus(clientId, clientSecret, "urn:ietf:params:oauth:grant-type:device_code", deviceCode)
                .enqueue(new DeviceCodeStatusCallback(callback, callApi.metaCallback));
    }

    public void revoke(String accessToken) {
        // The stored token is blanked before the request is sent, whatever its outcome; the null
        // app callback discards the result and any Meta.
        callApi.current_access_token = "";
        api.revoke(clientId, clientSecret, accessToken).enqueue(new DefaultCallback<>(null, callApi.metaCallback));
    }
}
