package com.lordabex.simpleinouttv;

import android.os.SystemClock;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

/**
 * Robolectric, plus two things of the Android host that it leaves out:
 * - the VM names itself "Dalvik", which is how Retrofit and OkHttp know they run on Android, so
 *   API callbacks arrive on the main thread as they do on a device;
 * - the clock shows the time of day from before the app starts (Robolectric's starts at 0), as
 *   framework code such as DateUtils.isToday reads it.
 */
public class BoardTestRunner extends RobolectricTestRunner {
    static {
        System.setProperty("java.vm.name", "Dalvik");
    }

    public BoardTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // This runs on the sandbox's main thread already.
        sandbox.bootstrappedClass(BoardTestRunner.class).getMethod("setDeviceClock").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    public static void setDeviceClock() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }
}
