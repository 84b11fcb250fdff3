/*
 * Every accessor opens the same private preferences file through prefs(context). Objects pass
 * through Gson as JSON strings, so getObject and putObject share the string methods' null and
 * removal rules.
 */
package com.fenmetra.honestidad.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The app's stored values, in one private preferences file. Objects are kept as JSON; storing a
 * null string removes the key.
 */
public class SharedPrefs {
    private static final String FILE_NAME = "fenmetra_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static <T> T getObject(Context context, String key, Class<T> type) {
        String json = prefs(context).getString(key, null);
        // An absent key gives null rather than a default object, so callers must check for null.
        return json == null ? null : new Gson().fromJson(json, type);
    }

    public static void putObject(Context context, String key, Object value) {
        // A null object removes the key instead of storing the JSON text "null", so a later
        // getObject returns null again.
        putString(context, key, value == null ? null : new Gson().toJson(value));
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        if (value == null) {
            // apply() writes to disk asynchronously, but the in-memory value changes at once, so a
            // read right after sees the change.
            prefs(context).edit().remove(key).apply();
        } else {
            prefs(context).edit().putString(key, value).apply();
        }
    }

    public static int getInt(Context context, String key) {
        // An absent key reads as 0, so a stored 0 and a missing key look the same.
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
