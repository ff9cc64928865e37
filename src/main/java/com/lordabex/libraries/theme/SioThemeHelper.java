package com.lordabex.libraries.theme;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.PowerManager;
import android.util.TypedValue;

import androidx.annotation.RequiresApi;

import com.lordabex.preferencehelper.PreferenceHelper;

public class SioThemeHelper {

	private SioThemeHelper() {
	}

	public static final int THEME_AUTO = 0;
	public static final int THEME_LIGHT = 1;
	public static final int THEME_DARK = 2;

	protected static final String THEME_KEY = "com.lordabex.libraries.theme.theme_key";


	public static int getSelectedThemeValue() {
		// A theme that was never stored reads as THEME_AUTO and follows the device.
		return PreferenceHelper.get(THEME_KEY, THEME_AUTO);
	}


	public static void setSelectedThemeValue(int selection) {
		PreferenceHelper.put(THEME_KEY, selection);
	}

	/**
	 * This function will take in a context and return a boolean for whether the current theme is a dark theme.
	 * @param context for the program to search for the dark/light mode preference
	 * @return true if the detected theme is a dark theme; false if the theme is light
	 */
	public static boolean isDarkTheme(Context context) {
		int selectedTheme = getSelectedThemeValue();
		if (selectedTheme == THEME_LIGHT){
			return false;
		}
		if (selectedTheme == THEME_DARK){
			return true;
		}

		// Any stored value other than THEME_LIGHT or THEME_DARK, including THEME_AUTO and unknown
		// numbers, falls through to the device setting.
		return isDeviceInDarkMode(context);
	}

	public static int getColorFromAttribute(Context context, int attribute) {
		return getTypedValue(context, attribute).data;
	}

	public static float getFloatFromAttribute(Context context, int attribute) {
		return getTypedValue(context, attribute).getFloat();
	}

	public static boolean getBooleanFromAttribute(Context context, int attribute) {
		// A resolved boolean attribute holds all bits set for true and 0 for false, so only an
		// exact match counts as true.
		return getTypedValue(context, attribute).data == 0xffffffff;
	}

	public static int getDrawableFromAttribute(Context context, int attribute) {
		return getTypedValue(context, attribute).resourceId;
	}

	public static boolean isDeviceInDarkMode(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return isDeviceInNightMode(context);
		}

		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return powerManager.isPowerSaveMode();
	}

	@RequiresApi(api = Build.VERSION_CODES.Q)
	private static boolean isDeviceInNightMode(Context context) {
		int nightModeFlags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
		return nightModeFlags == Configuration.UI_MODE_NIGHT_YES;
	}

	private static TypedValue getTypedValue(Context context, int attribute) {
		TypedValue typedValue = new TypedValue();
		// Passing true resolves references, so a color attribute pointing at a color resource
		// gives its final value in data.
		context.getTheme().resolveAttribute(attribute, typedValue, true);
		return typedValue;
	}
}
