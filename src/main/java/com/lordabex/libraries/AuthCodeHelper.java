/*
 * Runs a device-code sign-in. start() asks the server for a device code and hands the user code
 * and links to the callback. It then polls the code's status on a Handler until a token arrives,
 * the code expires or an error stops it. start(), pause() and the network callbacks share all
 * state in fields: deviceCode, the poll delay, expiresAt and two flags. isPaused gates only the
 * queuing of the next poll, and requestInProgress keeps start() from sending a second request
 * while one is out. The Handler binds to the Looper of the thread that constructs this object.
 */
package com.lordabex.libraries;

import android.os.Handler;

import com.bugsnag.android.Severity;
import com.lordabex.CallAPI;
import com.lordabex.Callback;
import com.lordabex.libraries.bugsnag.BugsnagHelper;
import com.lordabex.models.DeviceCodeResponse;
import com.lordabex.models.Token;
import com.lordabex.models.User;

import retrofit2.Response;

public class AuthCodeHelper {
    CallAPI api;
    Handler handler;
    AuthCallback callback;
    String deviceCode;
    /**
     * Poll spacing in milliseconds, taken from the server's interval in seconds; it grows by 5000
     * on each slow_down.
     */
    long delay;
    /**
     * Wall-clock time in milliseconds at or after which start() treats the stored code as expired.
     */
    long expiresAt;
    /**
     * Starts true, so nothing is queued before start() is first called.
     */
    boolean isPaused = true;
    boolean requestInProgress = false;

    public interface AuthCallback {
        void onPrepared(String userCode, String qrCodeUrl, String codeVerificationUrl);
        void onPreparationFailure(Throwable t);
        void onPollFailure(Throwable t);
        void onComplete(String accessToken, String refreshToken, User user);

        void onExpired();
    }

    public AuthCodeHelper(AuthCallback callback) {
        this.api = SioApplication.get().getApi();
        this.callback = callback;
        handler = new Handler();
    }

    public void start() {
        isPaused = false;
        // A request is already out, and its callback will take the next step, so sending another
        // here would double the polling.
        if (requestInProgress) return;

        if (deviceCode == null) {
            requestInProgress = true;
            api.authorization().deviceCode(getDeviceCodeCallback());

        } else if (System.currentTimeMillis() >= expiresAt) {
            // Clearing the code makes the next start() request a fresh one instead of polling a
            // dead code.
            deviceCode = null;
            callback.onExpired();

        } else {
            // Resuming after pause(), which removed the queued poll, so a new one is queued after
            // the full delay.
            checkStatusAfterDelay();
        }
    }

    public void pause() {
        isPaused = true;
        // Drops any queued poll. A request already sent still runs its callback, but with isPaused
        // true that callback queues nothing more.
        handler.removeCallbacksAndMessages(null);
    }

    //region Device Code requests
    private Callback<DeviceCodeResponse> getDeviceCodeCallback() {
        return new Callback<DeviceCodeResponse>() {
            @Override
            public void onResponse(Response<DeviceCodeResponse> response) {
                requestInProgress = false;
                DeviceCodeResponse codeResponse = response.body();
                // The user is shown the codes before polling begins.
                callback.onPrepared(
                        codeResponse.user_code,
                        codeResponse.verification_uri,
                        codeResponse.verification_uri_complete
                );

                // store response data;
                deviceCode = codeResponse.device_code;
                // Example: interval 5 gives a 5000 ms delay, and expires_in 600 sets expiresAt
                // 600000 ms from now.
                delay = codeResponse.interval * 1000L;
                expiresAt = System.currentTimeMillis() + codeResponse.expires_in * 1000L;

                // start checking status
                checkStatusAfterDelay();
            }

            @Override
            public void onFailure(Throwable t) {
                requestInProgress = false;
                callback.onPreparationFailure(t);
            }
        };
    }
    private void checkStatusAfterDelay() {
        // While paused nothing is queued; the next start() queues the poll again.
        if (isPaused) return;
        handler.postDelayed(getCheckStatusRunnable(), delay);
    }

    private Runnable getCheckStatusRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                // Set before the call so that a start() arriving while the request is in flight
                // returns early.
                requestInProgress = true;
                api.authorization().checkDeviceCodeStatus(deviceCode, getStatusCallback());
            }
        };
    }

    private Callback<Token> getStatusCallback() {
        return new Callback<Token>() {
            @Override
            public void onResponse(Response<Token> response) {
                requestInProgress = false;
                Token token = response.body();
                // Success ends polling: nothing queues another check after this.
                callback.onComplete(token.access_token, token.refresh_token, token.user);
            }

            @Override
            public void onFailure(Throwable t) {
                requestInProgress = false;
                handleStatusError(t);
            }
        };
    }

    /**
     * The server's error code arrives as the Throwable message. Pending and slow_down keep
     * polling, slow_down 5 seconds further apart from then on. Expired and invalid_grant clear
     * the code so the next start() asks for a new one.
     */
    private void handleStatusError(Throwable t) {
        String message = t.getMessage();
        if (message.equals("authorization_pending")) {
            checkStatusAfterDelay();
        } else if (message.equals("expired_token")) {
            deviceCode = null;
            callback.onExpired();
        } else if (message.equals("slow_down")) {
            // Example: a 5000 ms delay becomes 10000 ms, then 15000 ms after a second slow_down,
            // and it stays raised for the rest of this code's polling.
            delay += 5000;
            checkStatusAfterDelay();
            BugsnagHelper.addBugsnagEvent("QR Code SSO - slow_down", Severity.ERROR);
        } else if (message.equals("invalid_grant")) {
            deviceCode = null;
            callback.onExpired();
            BugsnagHelper.addBugsnagEvent("QR Code SSO - invalid_grant", Severity.ERROR);
        } else {
            // Any other error stops polling without clearing the code, so a later start() polls
            // the same code again if it has not expired.
            callback.onPollFailure(t);
        }
    }
    //endregion
}
