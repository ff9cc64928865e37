/*
 * Checks the intents IntentUrlHelper starts, read back in the order they were started from the
 * Robolectric shadow of the application. The first test lets every intent through; the second
 * turns on activity checking and registers a browser only for the Play page, so it reaches the
 * fallbacks.
 */
package com.lordabex.libraries;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lordabex.simpleinouttv.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class IntentUrlHelperTest extends AppTestCase {
    /**
     * This web address is the only VIEW intent given a resolving activity in the second test.
     */
    static final String PLAY_PAGE = "https://play.google.com/store/apps/details?id=com.lordabex.simpleinouttv";

    @Test
    public void theStorePageLinksAndEmailOpenTheirIntents() {
        IntentUrlHelper helper = new IntentUrlHelper();

        helper.goToAppStore();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.lordabex.simpleinouttv", store.getDataString());
        // The store intent must carry FLAG_ACTIVITY_NEW_TASK, which Android requires when an
        // activity is started from the application rather than from an activity.
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        helper.openUrlInWebBrowser("https://help.example/board");
        assertEquals("https://help.example/board", shadowOf(app).getNextStartedActivity().getDataString());

        helper.emailUs();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual email intent in its EXTRA_INTENT extra.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
        assertArrayEquals(new String[] { "help@support.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The prefilled body carries the app's package name and version, so support mail shows
        // which build sent it.
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.contains("App: com.lordabex.simpleinouttv"));
        assertTrue(body.contains("Version: 1.0"));
    }

    @Test
    public void withoutAStoreAppTheWebPageOpensAndWithoutABrowserAToastSaysSo() {
        // With activity checking on, Robolectric throws ActivityNotFoundException for any intent
        // that no activity resolves.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_PAGE)), browser);
        IntentUrlHelper helper = new IntentUrlHelper();

        helper.goToAppStore();
        assertEquals(PLAY_PAGE, shadowOf(app).getNextStartedActivity().getDataString());

        helper.openUrlInWebBrowser("https://help.example/board");
        // The help page has no resolving activity either, so no activity starts and a toast shows
        // the no-browser string.
        assertEquals(app.getString(R.string.no_internet_browser_installed), ShadowToast.getTextOfLatestToast());
    }
}
