package com.velmetia.middleplugin.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.dialog.ThemedDialog;

/**
 * The privacy consent dialog: the statement, a refuse button and an agree button.
 */
public class PrivacyDialog extends ThemedDialog {

    public interface ButtonListener {
        void onAgree();

        void onRefuse();
    }

    private ButtonListener buttonListener;

    public PrivacyDialog(Context context, String title, String content, String agreeText) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.privacy_dialog_layout, null, false);
        setContentView(view);
        ((TextView) view.findViewById(R.id.tv_privacy_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_privacy_content)).setText(content);
        TextView agreeView = (TextView) view.findViewById(R.id.tv_privacy_agree);
        agreeView.setText(agreeText);
        agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (buttonListener != null) {
                    buttonListener.onAgree();
                }
            }
        });
        // Refusing keeps the dialog up: the privacy page opens above it and the choice is still
        // to be made when the user comes back.
        view.findViewById(R.id.tv_privacy_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onRefuse();
                }
            }
        });
    }

    public void setButtonListener(ButtonListener listener) {
        this.buttonListener = listener;
    }
}
