/*
 * Lazily created singleton that reads and writes strings in the app's default SharedPreferences.
 * It keeps only the application context, taken from whichever context first reaches getInstance,
 * so no Activity is held by the static field.
 */
package com.ky.keyiwang.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {
    private static PreferenceHelper instance = null;
    private static Context appContext = null;
    PreferenceHelper(Context context) {
        appContext = context.getApplicationContext();
    }

    public static PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    protected SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }
    public String getString(String key) {
        // Missing keys read as an empty string, so an absent value and a stored empty string look
        // the same.
        return getPreferences().getString(key, "");
    }

    public boolean putString(String key, String value) {
        // commit() writes before returning and reports success as the boolean result.
        return getPreferences().edit().putString(key, value).commit();
    }
}
