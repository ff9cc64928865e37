package com.lordabex;

import com.lordabex.models.CreateCompanyResponse;
import com.lordabex.models.DeviceCodeResponse;
import com.lordabex.models.ListUserResponse;
import com.lordabex.models.Token;
import com.lordabex.models.User;

import java.util.concurrent.CompletableFuture;

import retrofit2.Response;
import stubs.StubApiServer;

/**
 * Example: the API client run against a stub server of its own, on a free port. A TV asks for a
 * device code, a signed-in phone approves it, the TV gets its tokens and reads the company and the
 * board's users with them.
 *
 * mvn -q test-compile exec:java -Dexec.mainClass=com.lordabex.ApiClientExample -Dexec.classpathScope=test
 */
public class ApiClientExample {
    static String accessToken;
    static String refreshToken;

    public static void main(String[] args) throws Exception {
        StubApiServer stub = StubApiServer.start(0);
        String baseUrl = "http://localhost:" + stub.port() + "/";
        GetListener stored = new GetListener() {
            public String accessToken() { return accessToken; }
            public String refreshToken() { return refreshToken; }
        };
        SetListener store = (access, refresh) -> { accessToken = access; refreshToken = refresh; };
        CallAPI tv = new CallAPI("tv-board-stub-client", "stub-secret-7d41c0", baseUrl, stored, store,
                line -> { }, "1.0", "example", false);
        tv.setMetaCallback(meta -> System.out.println("meta: groups changed at " + meta.last_updated_at.groups));

        DeviceCodeResponse code = call((Callback<DeviceCodeResponse> callback) -> tv.authorization().deviceCode(callback)).body();
        System.out.println("TV shows code " + code.user_code + " for " + code.verification_uri);

        // The phone, a client of its own signed in as Ada, approves the code.
        GetListener adaSession = new GetListener() {
            public String accessToken() { return "phone-session-ada"; }
            public String refreshToken() { return null; }
        };
        CallAPI phone = new CallAPI("tv-board-stub-client", "stub-secret-7d41c0", baseUrl, adaSession, (access, refresh) -> { },
                line -> { }, "1.0", "example", false);
        call((Callback<Object> callback) -> phone.codes().authorizeUserCode(code.user_code, callback));

        Token token = call((Callback<Token> callback) -> tv.authorization().checkDeviceCodeStatus(code.device_code, callback)).body();
        store.tokensHaveChanged(token.access_token, token.refresh_token);
        System.out.println("Signed in as " + token.user.name);

        CreateCompanyResponse company = call((Callback<CreateCompanyResponse> callback) -> tv.companyMy("groups", callback)).body();
        System.out.println("Company: " + company.companies.name + " with " + company.companies.groups.size() + " groups");

        ListUserResponse users = call((Callback<ListUserResponse> callback) -> tv.usersListAll(null, null, null, null, "id,name", "name", 1, null, "status", null, 100, callback)).body();
        for (User user : users.users) {
            System.out.println("  " + user.name + " is " + user.status.status);
        }
        stub.stop();
        System.exit(0);
    }

    interface Request<T> {
        void send(Callback<T> callback);
    }

    /**
     * Waits for one call; a failure ends the example with its message.
     */
    static <T> Response<T> call(Request<T> request) throws Exception {
        CompletableFuture<Response<T>> result = new CompletableFuture<>();
        request.send(new Callback<T>() {
            public void onResponse(Response<T> response) { result.complete(response); }
            public void onFailure(Throwable t) { result.completeExceptionally(t); }
        });
        return result.get();
    }
}
