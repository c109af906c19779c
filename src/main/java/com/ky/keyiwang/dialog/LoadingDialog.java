/*
 * Shows a frame-animation spinner in a dialog styled by loading_dialog_styles. The animation is
 * started while the view is being built in the constructor, so it is already running when the
 * dialog is shown.
 */
package com.ky.keyiwang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ky.keyiwang.R;

public class LoadingDialog extends Dialog {

    private LayoutInflater inflater;

    public LoadingDialog(Context context) {
        super(context, R.style.loading_dialog_styles);
        inflater = LayoutInflater.from(context);
        View loadingDialog = inflater.inflate(R.layout.loading_progressbar_layout, null);
        ImageView progressbar = (ImageView) loadingDialog.findViewById(R.id.loading_progressbar);
        // The progress ImageView's background must be an AnimationDrawable, or this cast fails.
        AnimationDrawable background = (AnimationDrawable) progressbar.getBackground();
        background.start();
        setContentView(loadingDialog);
    }
}
