/*
 * Applies the shared my_dialog_styles theme to any dialog built on it, such as the confirm and
 * text-input dialogs.
 */
package com.ky.keyiwang.dialog;

import android.app.Dialog;
import android.content.Context;

import com.ky.keyiwang.R;

/**
 * <p>基础dialog.</p>
 */
public class ThemedDialog extends Dialog {

    public ThemedDialog(Context context) {
        super(context, R.style.my_dialog_styles);
    }

}
