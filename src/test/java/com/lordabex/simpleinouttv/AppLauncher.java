/*
 * Drives the app as a manual run with no assertions. Each round of a wall-clock loop moves the
 * main looper by the real time that has passed. It turns every intent the app starts into an
 * activity on a local back stack, destroys activities that are finishing, and records what is on
 * screen. The stack list is the only record of which activities are live. start, finish and top
 * all read or change it, and finish resumes the activity below when the top one goes. showState
 * compares against lastShown, lastDialog and lastCode, so each screen, dialog and code is saved or
 * printed once.
 */
package com.lordabex.simpleinouttv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lordabex.simpleinouttv.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.StubApiServer;

/**
 * The start: runs the app in its host for -Dlaunch.seconds (default 120) of real time. It does
 * only what Android would: registers the signing certificate, starts LoginActivity, starts and
 * finishes activities as the app asks, and runs the main looper at the speed of the clock. The
 * stub API server runs in this process unless one already listens on its port. Each new screen
 * is saved to target/screens/.
 *
 * mvn test -Dtest=AppLauncher -Dlaunch.seconds=120
 */
@RunWith(BoardTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AppLauncher {
    /**
     * The back stack, with the top last. Controllers are kept so each activity's lifecycle can be
     * driven later.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final File screens = new File("target/screens");
    private int screenCount = 0;
    private Object lastShown;
    private Dialog lastDialog;
    /**
     * Starts empty, so the first code that is shown counts as new.
     */
    private String lastCode = "";

    @Test
    public void run() throws Exception {
        long seconds = Long.getLong("launch.seconds", 120);
        StubApiServer stub = startStub();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        AppTestCase.registerSigningCertificate(app);
        screens.mkdirs();

        start(new Intent(app, LoginActivity.class));
        // The end time is set after LoginActivity starts, so start-up does not use up the run
        // time.
        long end = System.currentTimeMillis() + seconds * 1000;
        long last = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            // The looper runs for exactly the real time that passed, so delayed messages fire at
            // real speed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;

            Intent started;
            // Takes every queued intent, because one round may have started several activities.
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                start(started);
            }
            // As Android does once the new screens show: every finishing activity is destroyed.
            for (int i = stack.size() - 1; i >= 0; i--) {
                // Walking from the top down means removing index i leaves the indexes still to be
                // visited unchanged.
                if (stack.get(i).get().isFinishing()) finish(i);
            }
            showState();
        }
        // Saves the top screen one last time, or nothing when the stack is empty.
        screenshot(stack.isEmpty() ? null : top(), "final");
        System.out.println("Stopped after " + seconds + " s; screens are in " + screens.getAbsolutePath());
        // stub is null when another process held the port, so only a server started here is
        // stopped.
        if (stub != null) stub.stop();
    }

    private StubApiServer startStub() throws IOException {
        try {
            // A BindException means the port is taken, and the server already listening there is
            // used.
            StubApiServer stub = StubApiServer.start(StubApiServer.DEFAULT_PORT);
            System.out.println("Stub API server started in this process on port " + StubApiServer.DEFAULT_PORT);
            return stub;
        } catch (BindException e) {
            System.out.println("Using the stub API server already running on port " + StubApiServer.DEFAULT_PORT);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws ClassNotFoundException {
        // FLAG_ACTIVITY_CLEAR_TASK finishes every activity on the stack, top first, before the new
        // one is built.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) finish(stack.size() - 1);
        } else if (!stack.isEmpty() && !top().isFinishing()) {
            // Otherwise the top activity is paused and stopped, as if covered. A finishing top is
            // left for the finish pass.
            stack.get(stack.size() - 1).pause().stop();
        }
        // The class is the one the intent's component names. A name not on the classpath throws
        // ClassNotFoundException.
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent).create();
        stack.add(controller);
        // An activity that finishes in onCreate still goes on the stack but is not started; the
        // next finish pass destroys it.
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        System.out.println("Started " + activityClass.getSimpleName());
    }

    private void finish(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        // A controller that was already destroyed is only dropped from the stack.
        if (controller.get().isDestroyed()) return;
        // Only an activity whose window was attached is paused and stopped first; one that
        // finished in onCreate never reached that state.
        if (controller.get().getWindow().getDecorView().isAttachedToWindow()) controller.pause().stop();
        controller.destroy();
        System.out.println("Destroyed " + controller.get().getClass().getSimpleName());
        // The activity below is restarted only when the removed one was the top. With three on the
        // stack, finish(2) leaves size 2 == index, so stack.get(1) restarts, provided it is not
        // finishing too.
        if (index == stack.size() && !stack.isEmpty() && !top().isFinishing()) stack.get(index - 1).restart().resume();
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Prints the sign-in code once shown, and saves each new screen and dialog.
     */
    private void showState() throws IOException {
        if (stack.isEmpty()) return;
        Activity activity = top();
        // A screen is saved once its decor has been laid out (width > 0), and lastShown keeps it
        // to once per activity.
        if (activity != lastShown && activity.getWindow().getDecorView().getWidth() > 0) {
            lastShown = activity;
            screenshot(activity, activity.getClass().getSimpleName());
        }
        if (activity instanceof LoginActivity) {
            TextView code = activity.findViewById(R.id.code);
            // The code is printed only when its text is non-empty and differs from the last one
            // printed.
            if (code != null && code.getText().length() > 0 && !code.getText().toString().equals(lastCode)) {
                lastCode = code.getText().toString();
                String url = ((TextView) activity.findViewById(R.id.url)).getText().toString();
                System.out.println("Sign-in code " + lastCode + " at " + url);
                // The command approves the code with the same session token that apiAsAda uses.
                System.out.println("Approve it as a signed-in user: curl -X POST -H 'Authorization: Bearer phone-session-ada' -d user_code="
                        + lastCode + " http://localhost:" + StubApiServer.DEFAULT_PORT + "/api/v4/codes");
                screenshot(activity, "LoginActivity-code");
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is saved, once, and only while it is showing and laid out.
        if (dialog != null && dialog != lastDialog && dialog.isShowing() && dialog.getWindow().getDecorView().getWidth() > 0) {
            lastDialog = dialog;
            saveView(dialog.getWindow().getDecorView(), activity.getClass().getSimpleName() + "-dialog");
        }
    }

    private void screenshot(Activity activity, String name) throws IOException {
        // A null activity (empty stack) or a destroyed one has no window worth saving.
        if (activity == null || activity.isDestroyed()) return;
        saveView(activity.getWindow().getDecorView(), name);
    }

    private void saveView(View view, String name) throws IOException {
        // A zero-sized view is skipped, because createBitmap cannot make an empty bitmap.
        if (view.getWidth() == 0 || view.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The counter is raised before formatting, so the files run 01, 02, … in the order they
        // were saved, e.g. "01-LoginActivity.png".
        File file = new File(screens, String.format("%02d-%s.png", ++screenCount, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + file.getPath());
    }
}
