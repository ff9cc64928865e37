/*
 * Gives each API test a CallAPI pointed at the stub server. Its token getter and setter read and
 * write fields of the test itself, so a test can plant tokens and see when the client replaces
 * them. Before each test, the client is built with an extra interceptor that records every
 * outgoing request, and its meta callback collects each Meta it receives. The call helpers send
 * one request through a callback, block until it answers or fails, and then return the whole
 * outcome, the body, or the failure message.
 */
package com.lordabex;

import com.lordabex.simpleinouttv.AppTestCase;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import retrofit2.Response;

/**
 * A CallAPI of its own against the stub server, with the tokens, the log and the requests as sent
 * kept for the test to read.
 */
public abstract class ApiTestCase extends AppTestCase {
    protected CallAPI api;
    protected String accessToken;
    protected String refreshToken;
    /**
     * Raised by one each time the client hands over new tokens through the setter below.
     */
    protected int tokenChanges = 0;
    protected final List<String> log = new ArrayList<>();
    protected final List<Request> sent = new ArrayList<>();
    protected final List<com.lordabex.models.Meta> metas = new ArrayList<>();

    @Before
    public void createClient() {
        GetListener stored = new GetListener() {
            @Override
            public String accessToken() {
                return accessToken;
            }

            @Override
            public String refreshToken() {
                return refreshToken;
            }
        };
        SetListener store = (access, refresh) -> {
            accessToken = access;
            refreshToken = refresh;
            tokenChanges++;
        };
        // The client id is taken from the stub's own store, so the stub recognises this client.
        api = new CallAPI(stub.store().clientIdForTests(), "stub-secret-7d41c0", "http://localhost:" + stub.port() + "/",
                stored, store, this::onLog, "1.0", "test-agent", false) {
            @Override
            protected List<Interceptor> getHttpInterceptors(boolean enableLogging) {
                List<Interceptor> interceptors = super.getHttpInterceptors(enableLogging);
                // Appended after the interceptors CallAPI supplies. Each request it sees is
                // recorded, then sent on unchanged.
                interceptors.add(chain -> {
                    sent.add(chain.request());
                    return chain.proceed(chain.request());
                });
                return interceptors;
            }
        };
        // Every Meta the client reports is kept, in order of arrival.
        api.setMetaCallback(metas::add);
    }

    protected void onLog(String line) {
        log.add(line);
    }

    /**
     * Puts tokens that the stub's store issues for that user straight into the fields the client
     * reads. Element 0 is the access token and element 1 the refresh token.
     */
    protected void useTokensOf(String userId) {
        String[] tokens = stub.store().issueTokens(userId);
        accessToken = tokens[0];
        refreshToken = tokens[1];
    }

    public interface Call<T> {
        void send(Callback<T> callback);
    }

    /**
     * The outcome of one call: its response, or the Throwable it failed with.
     */
    public static class Result<T> {
        public Response<T> response;
        public Throwable error;

        public T body() {
            // A failed call fails the test with the call's own message, instead of handing back a
            // missing body.
            if (error != null) throw new AssertionError("call failed: " + error.getMessage(), error);
            return response.body();
        }
    }

    protected <T> Result<T> call(Class<T> type, Call<T> call) throws InterruptedException {
        Result<T> result = new Result<>();
        // A one-element array, so the anonymous callback can set it. waitFor polls it until either
        // callback has run.
        boolean[] done = { false };
        call.send(new Callback<T>() {
            @Override
            public void onResponse(Response<T> response) {
                result.response = response;
                done[0] = true;
            }

            @Override
            public void onFailure(Throwable t) {
                result.error = t;
                done[0] = true;
            }
        });
        waitFor("the answer", () -> done[0]);
        return result;
    }

    protected <T> T body(Class<T> type, Call<T> call) throws InterruptedException {
        return call(type, call).body();
    }

    protected <T> String failure(Class<T> type, Call<T> call) throws InterruptedException {
        Result<T> result = call(type, call);
        // A call expected to fail that got an answer instead fails the test, and the message names
        // the status code it received.
        if (result.error == null) throw new AssertionError("call succeeded with " + result.response.code());
        return result.error.getMessage();
    }
}
