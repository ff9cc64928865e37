/*
 * Base activity that picks a light or dark style from the stored theme selection, with or without
 * an action bar, and applies it in onCreate. It records the selection and, in auto mode, whether
 * the device read as dark, so onResume can compare them with current values and relaunch itself
 * without animation when either differs. It also tints the navigation bar from theme attributes.
 * When the default locale's language is not in the application's supported list, it switches the
 * app to US English: in attachBaseContext below API 33 and in onCreate from API 33.
 */
package com.lordabex.libraries.theme;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import com.lordabex.libraries.R;
import com.lordabex.libraries.SioApplication;
import com.lordabex.libraries.logger.SimpleAmazonLogs;

import java.util.Locale;

public class SioThemedActivity extends AppCompatActivity {

    /**
     * Stored selection as read at the last theme lookup; onResume compares the stored value
     * against it to detect a change made elsewhere.
     */
    int selection = SioThemeHelper.THEME_AUTO;
    /**
     * Only meaningful while selection is THEME_AUTO: whether the device read as dark at the last
     * lookup.
     */
    boolean isAutomaticallyDark = false;
    boolean hasActionBar = true;

    int light = R.style.SIOTheme_DefaultLight;
    int dark = R.style.SIOTheme_DefaultDark;
    int lightNoActionBar = R.style.SIOTheme_DefaultLight_NoActionBar;
    int darkNoActionBar = R.style.SIOTheme_DefaultDark_NoActionBar;

    /**
     * Must be called before this class's onCreate runs, that is before a subclass calls
     * super.onCreate, because getSioTheme reads hasActionBar there.
     */
    public void notifyActivityHasNoActionBar() {
        hasActionBar = false;
    }

    /**
     * Same timing rule as notifyActivityHasNoActionBar: the four styles are read only when
     * onCreate resolves the theme.
     */
    public void setCustomStyle(int light, int dark, int lightNoActionBar, int darkNoActionBar) {
        this.light = light;
        this.dark = dark;
        this.lightNoActionBar = lightNoActionBar;
        this.darkNoActionBar = darkNoActionBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(getSioTheme());
        setNavigationColor();

        // On API 33 and above the locale is forced here; below that it is forced in attachBaseContext
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            forceSupportedLocale();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relaunch when the stored choice changed while this activity was in the background, or,
        // below API 29 in auto mode, when power save mode flipped since the theme was chosen.
        if (hasUserSelectedNewTheme()|| hasThemeChangedAutomatically()){
            redrawScreen();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            forceSupportedLocale();
        }
    }

    private void setNavigationColor() {
        // The navigation bar calls below need API 27; the divider colour also needs API 28, which
        // is checked inside updateNavigationBarDividerColor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            return;
        }

        Window window = getWindow();
        updateNavigationBarColor(window);
        updateNavigationBarDividerColor(window);
        updateNavigationBarThemeVisibility(window);
    }

    private void updateNavigationBarColor(Window window) {
        int themedNavbarColor = SioThemeHelper.getColorFromAttribute(this, R.attr.themedNavigationBarColor);
        window.setNavigationBarColor(themedNavbarColor);
    }

    private void updateNavigationBarDividerColor(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        int themedNavbarDivider = SioThemeHelper.getColorFromAttribute(this, R.attr.themedNavigationBarBorder);
        window.setNavigationBarDividerColor(themedNavbarDivider);
    }

    private void updateNavigationBarThemeVisibility(Window window) {
        View decorView = window.getDecorView();
        // getBooleanFromAttribute treats only the all-ones data value as true, so any other value
        // gives dark navigation icons.
        boolean isDarkTheme = SioThemeHelper.getBooleanFromAttribute(this, R.attr.isDarkTheme);
        int flags = decorView.getSystemUiVisibility();
        if (isDarkTheme){
            // Unset this flag to use light navigation icons
            flags = flags& ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            // Set this flag to use for dark navigation icons
            flags = flags| View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    public void redrawScreen() {
        // Relaunch the same intent and finish this instance, suppressing the transition both
        // times, so the new instance runs onCreate and applies the current style with no visible
        // animation.
        startActivity(getIntent());
        overridePendingTransition(0, 0);
        finish();
        overridePendingTransition(0, 0);
    }

    private int getSioTheme() {
        if (hasActionBar) {
            return getThemeForActivity(light, dark);
        }
        return getThemeForActivity(lightNoActionBar, darkNoActionBar);
    }

    private int getThemeForActivity(int light, int dark) {
        // Refreshed on every lookup so later onResume checks compare against the value that was
        // actually applied.
        selection = SioThemeHelper.getSelectedThemeValue();

        if (selection == SioThemeHelper.THEME_LIGHT) {
            return light;
        }
        if (selection == SioThemeHelper.THEME_DARK){
            return dark;
        }
        return getThemeAuto(light, dark);
    }

    private int getThemeAuto(int light, int dark) {
        if (SioThemeHelper.isDeviceInDarkMode(this)) {
            isAutomaticallyDark = true;
            return dark;
        }
        isAutomaticallyDark = false;
        return light;
    }

    private boolean hasThemeChangedAutomatically() {
        // From API 29 this check always reports no change; only the older power-save signal is
        // polled here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            return false;
        }

        if (selection != SioThemeHelper.THEME_AUTO){
            return false;
        }

        boolean isDarkTheme = SioThemeHelper.isDeviceInDarkMode(this);
        if (isDarkTheme != isAutomaticallyDark){
            return true;
        }
        return false;
    }

    private boolean hasUserSelectedNewTheme() {
        // Compares the raw stored integers. For example, switching from THEME_AUTO (0) to
        // THEME_DARK (2) triggers a redraw even when the device was already dark.
        return SioThemeHelper.getSelectedThemeValue() != selection;
    }



    private void forceSupportedLocale() {
        String currentLanguage = Locale.getDefault().getLanguage(); // en, ar, nl, etc...
        // Only the language code is checked, so a default of fr_CA passes whenever "fr" is in the
        // supported list, whatever the country.
        if (SioApplication.get().getSupportedLocales().contains(currentLanguage)) {
            return;
        }

        SimpleAmazonLogs.addLog("Force user into en_US locale from " + currentLanguage);

        // Both the JVM default locale and the AppCompat per-app locale are set to US English.
        Locale.setDefault(Locale.US);
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.create(Locale.US));
    }
}
