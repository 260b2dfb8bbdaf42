/*
 * Every SDK setting passes through here into one private preferences file. Each write calls
 * commit, which finishes before returning, so a get right after a set sees the new value. The file
 * write happens on the calling thread.
 */
package com.dalterio.sdk.core.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String and boolean settings of the SDK, kept in one preferences file.
 */
public class PrefsStore {
    /**
     * Renaming this file starts the SDK from an empty store, because values under the old name are
     * no longer read.
     */
    private static final String PREFS_NAME = "sjoy_sdk_sp";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setStringData(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    /**
     * def is returned only when the key is absent.
     */
    public static String getStringData(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void setBooleanData(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBooleanData(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }
}
