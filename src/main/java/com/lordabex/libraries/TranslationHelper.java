/*
 * Looks up a string resource by its name at run time and returns its text. When no such resource
 * exists, it reports a warning and returns an empty string.
 */
package com.lordabex.libraries;

import android.content.Context;
import android.content.res.Resources;

import com.bugsnag.android.Severity;
import com.lordabex.libraries.bugsnag.BugsnagHelper;

public class TranslationHelper {

    private TranslationHelper() {}

    public static String getStringForKey(String translation) {
        Context context = SioApplication.get();
        Resources resources = context.getResources();
        // getIdentifier returns 0 for an unknown name, and getString(0) throws the
        // NotFoundException caught below.
        int translationResource = resources.getIdentifier(translation, "string", context.getPackageName());

        try {
            return context.getString(translationResource);

        } catch (Resources.NotFoundException e) {
            BugsnagHelper.addBugsnagEvent(
                    "No translation for key: " + translation,
                    Severity.WARNING
            );
            return "";
        }
    }
}
