package com.lordabex.preferencehelper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's one preference store. Strings, ints, longs, floats and booleans are kept as their own
 * SharedPreferences types; lists and other objects as JSON. init() must run before any other call.
 */
public class PreferenceHelper {
    private static SharedPreferences preferences;
    private static final Gson gson = new Gson();

    private PreferenceHelper() {}

    public static void init(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * The default's class picks the stored type, so the default must not be null; use
     * get(key, defaultValue, type) for a null default.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        return get(key, defaultValue, (Class<T>) defaultValue.getClass());
    }

    public static <T> T get(String key, T defaultValue, Class<T> type) {
        if (!preferences.contains(key)) return defaultValue;

        Object value;
        if (type == String.class) {
            value = preferences.getString(key, null);
        } else if (type == Integer.class) {
            value = preferences.getInt(key, 0);
        } else if (type == Long.class) {
            value = preferences.getLong(key, 0L);
        } else if (type == Float.class) {
            value = preferences.getFloat(key, 0f);
        } else if (type == Boolean.class) {
            value = preferences.getBoolean(key, false);
        } else {
            value = gson.fromJson(preferences.getString(key, null), type);
        }
        return type.cast(value);
    }

    /**
     * A null value removes the key, so a later get returns its default.
     */
    public static <T> void put(String key, T value) {
        put(key, value, value == null ? Object.class : value.getClass());
    }

    public static void put(String key, Object value, Class<?> type) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            editor.remove(key);
        } else if (type == String.class) {
            editor.putString(key, (String) value);
        } else if (type == Integer.class) {
            editor.putInt(key, (Integer) value);
        } else if (type == Long.class) {
            editor.putLong(key, (Long) value);
        } else if (type == Float.class) {
            editor.putFloat(key, (Float) value);
        } else if (type == Boolean.class) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, gson.toJson(value));
        }
        editor.apply();
    }

    public static <T> void putList(String key, List<T> list) {
        preferences.edit().putString(key, gson.toJson(list)).apply();
    }

    /**
     * Returns a new, changeable list read from the stored JSON array, or the given defaults when
     * nothing is stored. arrayType is the array class of the items, e.g. String[].class.
     */
    public static <T> List<T> getList(String key, List<T> defaultValue, Class<T[]> arrayType) {
        String json = preferences.getString(key, null);
        if (json == null) return defaultValue;
        return new ArrayList<>(Arrays.asList(gson.fromJson(json, arrayType)));
    }

    public static boolean contains(String key) {
        return preferences.contains(key);
    }

    public static void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public static void clear() {
        preferences.edit().clear().apply();
    }
}
