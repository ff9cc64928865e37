/*
 * Turns a server error's entity and reason into display text. An exact "entity:reason" entry in a
 * small, lazily built map wins. Otherwise a format string joins the translations of each part, and
 * the raw key stands in for any part with no translation.
 */
package com.lordabex.libraries;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ErrorTranslationHelper {
    static Map<String, String> errorMap;

    private ErrorTranslationHelper() {}

    public static String getErrorString(String entity, String reason) {
        // Built on first use, from the application's strings.
        if (errorMap == null) initErrorMap();

        String error = errorMap.get(entity + ":" + reason);
        if (error != null) return error;

        return getGenericErrorString(entity, reason);
    }

    private static String getGenericErrorString(String entity, String reason) {
        return SioApplication.get().getString(R.string.sio_helper_format_error, getTranslation(entity), getTranslation(reason));
    }

    private static void initErrorMap() {
        Context context = SioApplication.get();
        errorMap = new HashMap<>();
        errorMap.put("memberships.group:blank", context.getString(R.string.sio_helper_selected_group_no_longer_exists));
    }

    private static String getTranslation(String translationKey) {
        String translation = TranslationHelper.getStringForKey("sio_helper_" + translationKey);
        // TranslationHelper returns "" for an unknown key, so reason "blank" with no
        // sio_helper_blank string is shown as "blank".
        return translation.isEmpty() ? translationKey : translation;
    }
}
