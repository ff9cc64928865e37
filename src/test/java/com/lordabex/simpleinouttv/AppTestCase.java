package com.lordabex.simpleinouttv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;

import com.lordabex.libraries.EncryptedStringStorage;
import com.lordabex.preferencehelper.PreferenceHelper;
import com.lordabex.simpleinouttv.constants.PreferenceConstants;
import com.lordabex.simpleinouttv.helpers.RotationHelper;
import com.lordabex.simpleinouttv.models.BoardSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.StubApiServer;

/**
 * The app as the host runs it: the stub API server on this machine, the app's signing
 * certificate registered with the package manager, activities started as Android starts them.
 */
@RunWith(BoardTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public abstract class AppTestCase {
    protected StubApiServer stub;
    protected MyApplication app;

    @Before
    public void startHost() throws Exception {
        stub = StubApiServer.start(StubApiServer.DEFAULT_PORT);
        app = (MyApplication) RuntimeEnvironment.getApplication();
        registerSigningCertificate(app);
        // A process starts with the stored rotation; the helper is a process-wide singleton.
        RotationHelper.getInstance().setRotation(BoardSettings.getBoardRotation());
    }

    /**
     * Lets the calls still under way finish first: an answer that came after the test would reach
     * the next test's main looper.
     */
    @After
    public void stopHost() throws InterruptedException {
        int seen;
        do {
            seen = stub.requestCount();
            settle();
        } while (seen != stub.requestCount());
        stub.stop();
    }

    /**
     * What Android knows of an installed app: the certificate it was signed with.
     */
    public static void registerSigningCertificate(Application application) throws Exception {
        try (InputStream in = AppTestCase.class.getResourceAsStream("/debug-signing.pem")) {
            byte[] certificate = CertificateFactory.getInstance("X.509").generateCertificate(in).getEncoded();
            PackageInfo info = shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName());
            SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
            shadowOf(signingInfo).setSignatures(new Signature[] { new Signature(certificate) });
            info.signingInfo = signingInfo;
        }
    }

    /**
     * Starts an activity as Android does: one that finishes in onCreate is not resumed.
     */
    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).create();
        if (controller.get().isFinishing()) {
            return controller.destroy().get();
        }
        return controller.start().postCreate(null).resume().visible().get();
    }

    /**
     * Starts the activity the app asked for last, or fails when it asked for none.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T launchStarted(Class<T> expected) throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue("no activity was started", intent != null);
        assertTrue("started " + intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(expected.getName()));
        return launch(expected, intent);
    }

    /**
     * Signs a seeded user in as the device-code flow leaves things: tokens and user id stored.
     */
    protected void signIn(String userId) {
        String[] tokens = stub.store().issueTokens(userId);
        EncryptedStringStorage.put(PreferenceConstants.ACCESS_TOKEN_ENCRYPTED, tokens[0]);
        EncryptedStringStorage.put(PreferenceConstants.REFRESH_TOKEN_ENCRYPTED, tokens[1]);
        PreferenceHelper.put(PreferenceConstants.USER_ID, userId);
    }

    /**
     * What a signed-in user does on their phone: approves the code the TV shows. Returns the
     * HTTP status.
     */
    protected int approveCode(String userCode, String sessionToken) throws IOException {
        return send("POST", "api/v4/codes", sessionToken, "application/x-www-form-urlencoded", "user_code=" + userCode);
    }

    /**
     * A change made through the API by Ada's phone session, as another user of the company would.
     */
    protected int apiAsAda(String method, String path, String json) throws IOException {
        return send(method, path, "phone-session-ada", "application/json", json);
    }

    /**
     * What a person does on a web page of the server: posts its form. Returns where the page
     * redirects.
     */
    public static String postForm(String url, String form) throws IOException {
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        page.setInstanceFollowRedirects(false);
        page.setRequestMethod("POST");
        page.setDoOutput(true);
        try (OutputStream out = page.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return page.getHeaderField("Location");
    }

    private int send(String method, String path, String token, String contentType, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + stub.port() + "/" + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection.getResponseCode();
    }

    /**
     * Runs the main looper, letting API calls to the stub come back, until the condition holds.
     */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * Like waitFor, moving the clock on by the step each time round, for what runs on timers.
     */
    protected static void waitForAdvancing(String what, Duration step, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            settle();
            if (condition.getAsBoolean()) return;
            advance(step);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * Moves the main looper's clock on, running what falls due.
     */
    protected static void advance(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Lets calls already sent come back, without moving the clock.
     */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
