/*
 * Builds a compact JSON object holding the device model, manufacturer and API level, with api
 * stored as a number, and returns its string form.
 */
package com.lordabex.libraries;

import android.os.Build;

import com.google.gson.JsonObject;

public class UserAgentHelper {

    private UserAgentHelper() {}

    public static String get() {
        JsonObject deviceInfo = new JsonObject();
        deviceInfo.addProperty("model", Build.MODEL);
        deviceInfo.addProperty("manufacturer", Build.MANUFACTURER);
        deviceInfo.addProperty("api", Build.VERSION.SDK_INT);
        return deviceInfo.toString();
    }
}
