/*
 * Checks that the stored theme choice decides how an activity looks. With the automatic choice on
 * a night-mode device, the SSO web view activity comes up dark with a dark navigation bar.
 * Changing the choice and then pausing and resuming makes that activity finish and ask for a new
 * start of itself, and the new one comes up light. The second test runs the multi-select colour
 * animation on the action bar, forward and back. It moves the looper clock past the animation
 * before it checks the status bar colour and the light-status flag.
 */
package com.lordabex.libraries.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.lordabex.libraries.R;
import com.lordabex.libraries.animations.ActionBarColorAnimation;
import com.lordabex.libraries.sso.SsoWebViewActivity;
import com.lordabex.simpleinouttv.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Themes chosen per activity, and the action bar colours of multi-select.
 */
public class SioThemedActivityTest extends AppTestCase {

    /**
     * The "+night" qualifier makes the device report night mode, which THEME_AUTO follows to the
     * dark theme.
     */
    @Test
    @Config(qualifiers = "+night")
    public void autoFollowsTheDeviceAndAChangedChoiceRedrawsOnResume() {
        SioThemeHelper.setSelectedThemeValue(SioThemeHelper.THEME_AUTO);
        ActivityController<SsoWebViewActivity> controller = Robolectric.buildActivity(SsoWebViewActivity.class, ssoIntent()).setup();
        SsoWebViewActivity activity = controller.get();

        assertTrue(SioThemeHelper.getBooleanFromAttribute(activity, R.attr.isDarkTheme));
        Window window = activity.getWindow();
        assertEquals(activity.getResources().getColor(R.color.dark_background), window.getNavigationBarColor());
        // On the dark theme the light-navigation-bar flag must be clear, so the bar's icons are
        // drawn light.
        assertEquals(0, window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        SioThemeHelper.setSelectedThemeValue(SioThemeHelper.THEME_LIGHT);
        // The choice changed while the activity ran, so pausing and resuming it must finish it and
        // queue a start of the same class.
        controller.pause().resume();
        assertTrue(activity.isFinishing());
        assertEquals(SsoWebViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A new instance built with the same kind of intent reads the now-light choice when it is
        // created.
        SsoWebViewActivity light = launch(SsoWebViewActivity.class, ssoIntent());
        assertFalse(SioThemeHelper.getBooleanFromAttribute(light, R.attr.isDarkTheme));
        assertTrue((light.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR) != 0);
    }

    @Test
    public void theBarColoursMoveIntoMultiSelectAndBack() {
        SioThemeHelper.setSelectedThemeValue(SioThemeHelper.THEME_LIGHT);
        SsoWebViewActivity activity = launch(SsoWebViewActivity.class, ssoIntent());
        Window window = activity.getWindow();
        ActionBarColorAnimation animation = new ActionBarColorAnimation();

        animation.animateMultiSelectColor(activity, activity.getSupportActionBar(), window);
        // Moving the looper clock by 300 ms lets the colour animation finish before the end colour
        // is read.
        advance(Duration.ofMillis(300));
        assertEquals(activity.getResources().getColor(R.color.light_multiselectStatusbar), window.getStatusBarColor());
        // In multi-select the light-status flag is cleared, so the status bar icons are drawn
        // light on the multi-select colour.
        assertEquals(0, window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        animation.unanimateMultiSelectColor(activity, activity.getSupportActionBar(), window);
        advance(Duration.ofMillis(300));
        assertEquals(activity.getResources().getColor(R.color.primary_dark), window.getStatusBarColor());
        assertTrue((window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }

    /**
     * The url extra gives the SSO activity a page to load from the local server on port 8089.
     */
    private Intent ssoIntent() {
        return new Intent(app, SsoWebViewActivity.class).putExtra("url", "http://localhost:8089/oauth/authorize");
    }
}
