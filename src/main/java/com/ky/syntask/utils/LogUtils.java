package com.ky.syntask.utils;

import android.util.Log;

/**
 * Debug logging, silent unless AppHolder's debug mode is on.
 */
public class LogUtils {

    public static void log(String tag, String msg) {
        if (AppHolder.isDebugMode()) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
