/*
 * Sets a view's content description by using the status string as the name of a string resource in
 * the app's package.
 */
package com.lordabex.roundedstatusavatar;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

public class AccessibilityHelper {
    private AccessibilityHelper(){ }

    protected static void updateAccessibility(String status, View view) {
        Context context = view.getContext();
        String contentDescription = getTranslationForStatus(status, context);

        view.setContentDescription(contentDescription);
    }

    public static String getTranslationForStatus(String status, Context context) {
        try{
            Resources r = context.getResources();
            // getIdentifier returns 0 when no such resource exists, and getString(0) then throws
            // NotFoundException, so an unknown or empty status gives null.
            int resID = r.getIdentifier(status, "string", context.getPackageName());

            return context.getString(resID);
        }
        catch(Resources.NotFoundException e){
            return null;
        }
    }
}
