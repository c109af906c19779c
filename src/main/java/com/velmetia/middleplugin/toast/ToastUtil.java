/*
 * Shows short toasts, ignoring a null context or empty text.
 */
package com.velmetia.middleplugin.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class ToastUtil {

    public static void show(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // Uses the application context so the toast does not hold the caller.
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int messageRes) {
        if (context == null) {
            return;
        }
        // Resolves the text, then reuses the string overload, which skips empty text.
        show(context, context.getString(messageRes));
    }
}
