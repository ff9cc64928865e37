/*
 * Static entry points for Bugsnag error reporting. init starts the client with the application's
 * API key and release stages, turns off ANR and NDK crash reports, and registers
 * BugsnagErrorCallback for every report. The addBugsnagEvent overloads all pass nulls into the
 * four-argument form, which reports the message as an exception and adds a callback for that one
 * report setting metadata, severity and grouping.
 */
package com.lordabex.libraries.bugsnag;

import com.bugsnag.android.Bugsnag;
import com.bugsnag.android.Configuration;
import com.bugsnag.android.Event;
import com.bugsnag.android.OnErrorCallback;
import com.bugsnag.android.Severity;
import com.lordabex.libraries.SioApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract with a private constructor, so it can neither be instantiated nor usefully subclassed.
 */
public abstract class BugsnagHelper {

    private BugsnagHelper() {
        // don't instantiate
    }

    public static void init() {
        SioApplication application = SioApplication.get();
        Configuration configuration = new Configuration(application.getBugsnagApiKey());
        configuration.getEnabledErrorTypes().setAnrs(false); // we don't care about these
        configuration.getEnabledErrorTypes().setNdkCrashes(false);
        configuration.setEnabledReleaseStages(application.getBugsnagReleaseStages());
        Bugsnag.start(application, configuration);
        // Added after start, this callback applies to every report from the client, including
        // those from addBugsnagEvent.
        Bugsnag.addOnError(new BugsnagErrorCallback());
    }

    public static void leaveBreadcrumb(String breadcrumb) {
        Bugsnag.leaveBreadcrumb(breadcrumb);
    }

    /**
     * Either way the reported exception carries errorText as its message, e.g. errorText "Sync
     * failed" with an IOException gives Exception("Sync failed") whose cause is that IOException.
     */
    public static void addBugsnagEvent(String errorText, Severity severity, Exception exception, List<EventMetaData> eventData) {
        if (exception == null) {
            // we make an exception fresh in this scenario
            exception = new Exception(errorText);
        } else {
            // wrap the passed exception so the error text is reported with it
            exception = new Exception(errorText, exception);
        }
        // A null list becomes empty so the callback loop needs no null check.
        if (eventData == null) {
            eventData = new ArrayList<>();
        }
        Bugsnag.notify(exception, getBugsnagCallback(errorText, severity, eventData));
    }

    public static void addBugsnagEvent(String errorText, Severity severity) {
        addBugsnagEvent(errorText, severity, null, null);
    }

    public static void addBugsnagEvent(String errorText, Severity severity, Exception exception) {
        addBugsnagEvent(errorText, severity, exception, null);
    }

    public static void addBugsnagEvent(String errorText, Severity severity, List<EventMetaData> eventData) {
        addBugsnagEvent(errorText, severity, null, eventData);
    }

    // the test runner class is only present when running under instrumentation
    public static boolean isPlayStoreTestRunner() {
        boolean isTestRunner = true;
        try {
            // Only the presence of the class is checked; lookup failure means a normal run.
            Class.forName("androidx.test.runner.MonitoringInstrumentation");
        } catch (ClassNotFoundException e) {
            isTestRunner = false;
        }
        return isTestRunner;
    }

    private static OnErrorCallback getBugsnagCallback(String tag, Severity severity, List<EventMetaData> eventData) {
        return new OnErrorCallback() {
            @Override
            public boolean onError(Event event) {
                for (EventMetaData data : eventData) {
                    event.addMetadata(data.tab, data.keyValues);
                }
                event.setSeverity(severity);
                // Grouping by the message puts every report with the same errorText in one group,
                // whatever its stack trace.
                event.setGroupingHash(tag);
                return true;
            }
        };
    }

}
