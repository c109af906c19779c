/*
 * Inflates a layout with a title, a message and two button texts, which the setters or the
 * five-argument constructor fill. Both buttons go through one ResultListener: the left calls
 * cancel and the right calls onResult with null. Each button dismisses the dialog first and calls
 * the callback only if one was set, so with no callback either button just closes the dialog.
 */
package com.ky.keyiwang.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.listener.ResultListener;

/**
 * A dialog with a title, a message and two buttons: the left one cancels, the right one
 * confirms. An empty title hides the title row.
 */
public class PromptDialog extends ThemedDialog {

    private TextView titleView;
    private TextView contentView;
    private TextView leftView;
    private TextView rightView;
    private ResultListener callback;

    public PromptDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.prompt_dialog_layout, null, false);
        setContentView(view);
        titleView = (TextView) view.findViewById(R.id.tv_prompt_title);
        contentView = (TextView) view.findViewById(R.id.tv_prompt_content);
        leftView = (TextView) view.findViewById(R.id.tv_prompt_left);
        rightView = (TextView) view.findViewById(R.id.tv_prompt_right);
        // Stays hidden until setTitleText gets non-empty text, so the one-argument constructor
        // gives a dialog without a title row.
        titleView.setVisibility(View.GONE);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.cancel();
                }
            }
        });
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    // No data bundle is passed; for the confirm result, the call itself is the
                    // whole answer.
                    callback.onResult(null);
                }
            }
        });
    }

    public PromptDialog(Context context, String title, String content, String leftText, String rightText) {
        // Delegates to the base constructor so the views and click handlers exist before the
        // setters touch them.
        this(context);
        setTitleText(title);
        setContentText(content);
        setLeftText(leftText);
        setRightText(rightText);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setContentText(String content) {
        contentView.setText(content);
        // An empty message hides the message view as well, e.g. when a caller passes only a title
        // and "" as content.
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }

    public void setLeftText(String text) {
        leftView.setText(text);
    }

    public void setRightText(String text) {
        rightView.setText(text);
    }

    /**
     * Only the right button's colour can be changed here; the left one keeps its colour from the
     * layout.
     */
    public void setRightColor(int color) {
        rightView.setTextColor(color);
    }

    public void setCallback(ResultListener callback) {
        this.callback = callback;
    }
}
