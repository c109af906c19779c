/*
 * Shows a titled message with one confirm button, using the shared dialog style from ThemedDialog.
 * Views are built in the constructor, so the title and content passed in are applied at once. An
 * empty title hides its view. The confirm button dismisses and then calls the listener.
 */
package com.ky.keyiwang.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ky.keyiwang.R;

/**
 *确认对话框
 */
public class ConfirmDialog extends ThemedDialog {

    private Context context;

    private String title;

    private String content;

    private TextView titleView;

    private TextView contentView;

    private TextView confirmView;

    private OnConfirmListener confirmListener;

    public interface OnConfirmListener {
        void onConfirm();
    }

    public ConfirmDialog(Context context, String title, String content) {
        super(context);
        this.context = context;
        this.title = title;
        this.content = content;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.confirm_dialog_layout, null, false);
        setContentView(view);
        titleView = (TextView) view.findViewById(R.id.tv_dialog_title);
        contentView = (TextView) view.findViewById(R.id.tv_dialog_content);
        confirmView = (TextView) view.findViewById(R.id.tv_dialog_confirm);
        // An empty or null title collapses the title view with GONE, so the content moves up
        // instead of leaving a blank gap.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        contentView.setText(content);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, tapping confirm neither dismisses the dialog nor reports
                // anything. With one, dismiss runs first so the callback sees the dialog already
                // closed.
                if (confirmListener != null) {
                    dismiss();
                    confirmListener.onConfirm();
                }
            }
        });
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

}
