package com.lordabex.simpleinouttv;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric, plus one thing of the Android host that it leaves out: the VM names itself
 * "Dalvik", which is how Retrofit and OkHttp know they run on Android, so API callbacks arrive on
 * the main thread as they do on a device.
 */
public class BoardTestRunner extends RobolectricTestRunner {
    static {
        System.setProperty("java.vm.name", "Dalvik");
    }

    public BoardTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }
}
