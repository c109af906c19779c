/*
 * Throttles clicks app-wide: one shared timestamp makes isFastClick return true within 500 ms of
 * the last accepted call.
 */
package com.ky.keyiwang.utils;

public class FastClickGuard {
    private static long lastClickTime;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            return true;
        }
        // Rejected calls skip this line, so the window runs from the last accepted click.
        lastClickTime = time;
        return false;
    }
}
