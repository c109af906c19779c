package com.ky.keyiwang.utils;

/**
 * Messages passed here produce no output until this method body writes them somewhere.
 */
public class LogUtil2 {

    // Logging is disabled; calls are no-ops.
    public static void log(String tag, String msg) {
    }
}
