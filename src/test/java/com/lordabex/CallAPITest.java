/*
 * Drives the client's calls through ApiTestCase helpers that wait for the callback and hand back
 * its body, its failure message or the whole result. The assertions then read the requests
 * recorded in sent, the lines collected in log, and the token fields. Token tests seed a user's
 * tokens and have the stub server expire or revoke them. The onLog override lets a test act at a
 * chosen moment of the client's 401 handling through logHook. The error table and the meta test
 * replace every answer with answerWith.
 */
package com.lordabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lordabex.models.CreateCompanyResponse;
import com.lordabex.models.CreateUserResponse;
import com.lordabex.models.Token;

import org.junit.Test;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * The client's token handling (against the stub server) and how DefaultCallback turns answers
 * into Meta and messages (on answers made up here).
 */
public class CallAPITest extends ApiTestCase {

    @Test
    public void requestsCarryTheHeadersAndTheTokenButOauthPathsGoWithoutIt() throws Exception {
        // The profile id asserted below is 101, so the tokens in use belong to that user.
        useTokensOf("101");

        CreateUserResponse me = body(CreateUserResponse.class, callback -> api.usersMyProfile(null, null, "role", callback));
        // No callback is passed, so nothing here waits for this call; the wait for a second
        // recorded request below is what makes sure it went out.
        api.authorization().deviceCode(null);

        assertEquals("101", me.users.id);
        Request request = sent.get(0);
        assertEquals("Bearer " + accessToken, request.header("Authorization"));
        assertEquals("application/json", request.header("Accept"));
        assertEquals("1.0", request.header("SIO-Version"));
        assertEquals("test-agent", request.header("User-Agent"));
        waitFor("the device code request", () -> sent.size() == 2);
        // The device-code request is the second one recorded and carries no Authorization header
        // at all.
        assertNull(sent.get(1).header("Authorization"));
    }

    @Test
    public void anExpiredTokenIsRefreshedOnceAndTheRequestRedone() throws Exception {
        useTokensOf("102");
        String expired = accessToken;
        stub.store().expireToken(expired);

        CreateUserResponse me = body(CreateUserResponse.class, callback -> api.usersMyProfile(null, null, null, callback));

        assertEquals("102", me.users.id);
        // One token change and one "Perform refresh" line together show that the 401 led to
        // exactly one refresh before the request was redone.
        assertEquals(1, tokenChanges);
        assertNotEquals(expired, accessToken);
        assertEquals(accessToken, api.current_access_token);
        assertEquals(1, log.stream().filter(line -> line.startsWith("Perform refresh")).count());

        // A server that refuses the new token too gets one refresh, and its 401 goes back for logout.
        stub.store().expireToken(accessToken);
        // The hook fires on the "Refresh token success" line and expires the token that was just
        // issued, so the redone request meets another 401.
        logHook = () -> stub.store().expireToken(api.current_access_token);
        assertEquals("The access token was revoked", failure(Object.class, api::ok));
        // The count goes from 1 to 2: this call refreshed once, and its second 401 was not
        // followed by a third refresh.
        assertEquals(2, log.stream().filter(line -> line.startsWith("Perform refresh")).count());
    }

    @Test
    public void aRevokedOrUnknownTokenIsHandedBackForLogout() throws Exception {
        useTokensOf("101");
        stub.store().revokeToken(accessToken);

        // A revoked token is not refreshed; the 401 comes back as the revoked message and the
        // client logs that the user should be logged out.
        assertEquals("The access token was revoked", failure(Object.class, api::ok));
        assertTrue(log.contains("401 with unchanged tokens - we should log the user out"));

        api.current_access_token = "unknown-token";
        assertEquals("The access token was revoked", failure(Object.class, api::ok));
        // Neither the revoked token nor the unknown one caused a token change.
        assertEquals(0, tokenChanges);
    }

    @Test
    public void aTokenChangedMeanwhileIsUsedToRedoTheRequest() throws Exception {
        useTokensOf("101");
        stub.store().revokeToken(accessToken);
        String fresh = stub.store().issueTokens("101")[0];
        // Another request finishes its refresh while this one waits for its answer.
        logHook = () -> api.current_access_token = fresh;

        // The hook fires on the "401 with auth header" line, before the client compares tokens, so
        // it finds a different token and redoes the request with it, which gets a 200.
        assertEquals(200, call(Object.class, api::ok).response.code());
        assertTrue(log.contains("401 with changed tokens - update and redo request"));
    }

    @Test
    public void aRefreshThatFailsFailsTheRequest() throws Exception {
        useTokensOf("101");
        stub.store().expireToken(accessToken);
        // The refresh token is revoked through the API, and the test waits for that request and
        // lets it settle before the call whose refresh should fail.
        api.authorization().revoke(refreshToken);
        waitFor("the revoke", () -> sent.size() == 1);
        settle();

        assertEquals("The access token was revoked", failure(Object.class, api::ok));

        // The new token is stored back in accessToken and expired at once; with an empty current
        // token and no refresh token, the call ends with "timeout" instead.
        stub.store().expireToken(accessToken = stub.store().issueTokens("101")[0]);
        api.current_access_token = "";
        refreshToken = null;
        assertEquals("timeout", failure(Object.class, api::ok));
    }

    @Test
    public void errorAnswersBecomeTheMessagesTheAppActsOn() throws Exception {
        // Each row holds the status code, the body, the expected error message, and the expected
        // cause message or null. For example, a 403 with code 7 and details [{"email":"taken"}]
        // gives message "email" and cause "taken", while code 1002 gives "company is disabled"
        // with no cause, even though details are present.
        Object[][] cases = {
                { 401, "{}", "The access token was revoked", null },
                { 403, "{\"user\":{\"id\":\"1\"},\"company\":{\"id\":\"2\"}}", "403 Unauthorized", "{\"user\":{\"id\":\"1\"},\"company\":{\"id\":\"2\"}}" },
                { 403, "{\"code\":1002,\"message\":\"Company is disabled\",\"details\":[{\"email\":\"taken\"}]}", "company is disabled", null },
                { 403, "{\"code\":7,\"message\":\"No\",\"details\":[{\"email\":\"taken\"}]}", "email", "taken" },
                { 403, "{\"code\":7,\"message\":\"Not yours\",\"details\":[]}", "Not yours", null },
                { 403, "", "You are not authorized to view this content", null },
                { 404, "{\"status\":404,\"error\":\"Not Found\"}", "URL Not Found", "https://api.example/api/v4/ok" },
                { 404, "{}", "404", null },
                { 422, "{\"code\":422,\"details\":[{\"name\":\"blank\"}]}", "name", "blank" },
                { 422, "not json", "Unprocessable Entity", null },
                { 503, "", "503", null },
                { 502, "", "The server may be down. Try again later.", null },
                { 418, "", "Error Code 418", null },
        };
        for (Object[] answer : cases) {
            answerWith((int) answer[0], (String) answer[1]);
            Result<Object> result = call(Object.class, api::ok);
            // The assertion text names the code and the body, so a failing row can be found in the
            // table.
            assertEquals(answer[0] + " " + answer[1], answer[2], result.error.getMessage());
            assertEquals(answer[3], result.error.getCause() == null ? null : result.error.getCause().getMessage());
        }

        // The device-code status check reports the error field of a 400 body, and falls back to
        // "Error Code 400" when there is none.
        answerWith(400, "{\"error\":\"slow_down\"}");
        assertEquals("slow_down", failure(Token.class, callback -> api.authorization().checkDeviceCodeStatus("code", callback)));
        answerWith(400, "{}");
        assertEquals("Error Code 400", failure(Token.class, callback -> api.authorization().checkDeviceCodeStatus("code", callback)));
    }

    @Test
    public void metaGoesToTheMetaCallbackFirstButNotForTheCompany() throws Exception {
        String meta = "\"meta\":{\"last_updated_at\":{\"groups\":7},\"update_available\":true}";
        answerWith(200, "{\"users\":{\"id\":\"5\"}," + meta + "}");
        // -1 means the callback has not run yet; the callback stores how many metas had arrived at
        // that moment, so a 1 proves that meta was delivered before onResponse.
        int[] metasBeforeCallback = { -1 };
        api.usersMyProfile(null, null, null, new Callback<CreateUserResponse>() {
            @Override
            public void onResponse(retrofit2.Response<CreateUserResponse> response) {
                metasBeforeCallback[0] = metas.size();
            }

            @Override
            public void onFailure(Throwable t) { }
        });
        waitFor("the answer", () -> metasBeforeCallback[0] != -1);
        assertEquals(1, metasBeforeCallback[0]);
        assertEquals(7, metas.get(0).last_updated_at.groups);

        answerWith(200, "{\"companies\":{\"id\":\"1\"}," + meta + "}");
        body(CreateCompanyResponse.class, callback -> api.companyMy(null, callback));
        // The company answer carries the same meta, but the count stays at 1.
        assertEquals(1, metas.size());

        answerWith(422, "{\"code\":422,\"details\":[]," + meta + "}");
        call(Object.class, api::ok);
        // An error answer's meta is still delivered, which brings the count to 2.
        assertEquals(2, metas.size());
    }

    /**
     * JUnit makes a new instance for each test, so the hook starts out null in every test.
     */
    private Runnable logHook;

    @Override
    protected void onLog(String line) {
        super.onLog(line);
        // The hook runs only on these two log prefixes.
        if ((line.startsWith("401 with auth header") || line.startsWith("Refresh token success")) && logHook != null) logHook.run();
    }

    private void answerWith(int code, String body) {
        // The interceptor never calls proceed, so every request gets this fixed code and body
        // until another stub replaces it.
        api.stubWithInterceptor(chain -> new okhttp3.Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(code)
                .message("answer")
                .body(ResponseBody.create(body, MediaType.get("application/json")))
                .build());
    }
}
