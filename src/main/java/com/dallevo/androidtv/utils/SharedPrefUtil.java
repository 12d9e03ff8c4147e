/*
 * Static wrapper around one private SharedPreferences file named DalleVoPref. init must be called
 * before any other method, because settings stays null until then. Every write uses apply(), which
 * commits to disk in the background.
 */
package com.dallevo.androidtv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SharedPrefUtil {

    private static final String STORE_NAME = "DalleVoPref";
    private static SharedPreferences settings;

    public static void init(@NonNull Context context) {
        settings = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Removes every key in this preferences file, not just the ones set through this class.
     */
    public static void clearSettings() {
        settings.edit().clear().apply();
    }

    /**
     * Returns null when the key was never stored.
     */
    @Nullable
    private static String getString(String key) {
        return settings.getString(key, null);
    }

    private static void setString(String key, String value) {
        settings.edit().putString(key, value).apply();
    }


    /**
     * A missing key reads as true, so a flag counts as on until it is explicitly stored as false.
     */
    @Nullable
    public static boolean getBoolean(String key) {

        return settings.getBoolean(key, true);
    }

    public static void setBoolean(String key, boolean value) {

        settings.edit().putBoolean(key, value).apply();
    }


}
