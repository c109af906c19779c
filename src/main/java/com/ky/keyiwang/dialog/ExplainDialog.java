/*
 * Shows a static explanation layout with a close icon. The views are built in onCreate, so they
 * first exist on the first show(). Touching outside the dialog also cancels it.
 */
package com.ky.keyiwang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ky.keyiwang.R;

public class ExplainDialog extends Dialog {

    private Context context;

    private ImageView closeView;

    public ExplainDialog(Context context) {
        super(context, R.style.tip_dialogad_styles);
        this.context = context;
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.explain_dialog_layout, null, false);
        closeView = (ImageView) view.findViewById(R.id.iv_close);
        setContentView(view);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Building the view here rather than in the constructor defers inflation until the dialog is
     * first shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

}
