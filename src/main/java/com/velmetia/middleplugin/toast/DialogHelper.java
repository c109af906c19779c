/*
 * Shows a one-button message dialog unless the given activity is already finishing.
 */
package com.velmetia.middleplugin.toast;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * Shows a message in a dialog with one button.
 */
public class DialogHelper {

    public static void showMessage(Context context, String message) {
        // Only Activity contexts are checked, because a finishing activity's window may no longer
        // accept a dialog.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
