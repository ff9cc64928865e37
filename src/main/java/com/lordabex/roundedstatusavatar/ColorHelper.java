/*
 * Resolves the avatar and status-indicator colours. Each public getter first asks the current
 * theme for its attribute. If the theme gives nothing, it picks a colour from a light or dark
 * palette according to the device's dark-mode setting. All getters share one lookup routine, so
 * they follow the same fallback order.
 */
package com.lordabex.roundedstatusavatar;

import android.content.Context;

import com.lordabex.libraries.theme.SioThemeHelper;

public class ColorHelper {
    private ColorHelper() { }

    public static int getAvatarBackgroundColor(Context viewContext) {
        return getFromAttr(viewContext, R.attr.avatarBackgroundColor, R.color.dark_avatarBackgroundColor, R.color.light_avatarBackgroundColor);
    }

    public static int getAvatarBorderColor(Context viewContext) {
        return getFromAttr(viewContext, R.attr.avatarBorderColor, R.color.dark_avatarBorderColor, R.color.light_avatarBorderColor);
    }

    public static int getAvatarTextColor(Context viewContext) {
        return getFromAttr(viewContext, R.attr.avatarTextColor, R.color.dark_avatarTextColor, R.color.light_avatarTextColor);
    }

    public static int getStatusInColor(Context viewContext) {
        return getFromAttr(viewContext, R.attr.statusIndicatorInColor, R.color.dark_statusIndicatorInColor, R.color.light_statusIndicatorInColor);
    }

    public static int getStatusCheckColor(Context viewContext) {
        return getFromAttr(viewContext, R.attr.statusIndicatorInCheckColor, R.color.dark_statusIndicatorInCheckColor, R.color.light_statusIndicatorInCheckColor);
    }

    public static int getStatusOutColor(Context viewContext) {
        return getFromAttr(viewContext, R.attr.statusIndicatorOutColor, R.color.dark_statusIndicatorOutColor, R.color.light_statusIndicatorOutColor);
    }

    /**
     * Returns a resolved ARGB colour, not a resource id, while darkColor and lightColor are colour
     * resource ids.
     */
    private static int getFromAttr(Context viewContext, int attr, int darkColor, int lightColor) {
        int attrColor = SioThemeHelper.getColorFromAttribute(viewContext, attr);
        // A theme value of 0, which is also fully transparent black, counts as unset and falls
        // through to the palette colour.
        if (attrColor != 0) {
            return attrColor;
        }

        boolean isDarkMode = SioThemeHelper.isDeviceInDarkMode(viewContext);
        int colorId = isDarkMode ? darkColor : lightColor;

        return viewContext.getResources().getColor(colorId);
    }
}
