/*
 * Shows a title and scrollable HTML content with a close icon. The constructor only stores the
 * strings. onCreate calls initView on the first show(), which hides whichever of the title or
 * content is empty.
 */
package com.ky.keyiwang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ky.keyiwang.R;

/**
 * @des 身份说明提示弹框
 */
public class IdentityTipDialog extends Dialog {

    private Context context;

    private TextView titleView;

    private TextView contentView;

    private ImageView closeButton;

    private String title = "";

    private String content = "";

    public IdentityTipDialog(Context context, String title, String content) {
        super(context, R.style.tip_dialogad_styles);
        this.context = context;
        this.title = title;
        this.content = content;
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.identity_describe_tip_dialog_layout, null, false);
        setContentView(view);
        titleView = (TextView) view.findViewById(R.id.tv_prompt_title);
        contentView = (TextView) view.findViewById(R.id.tv_prompt_content);
        // Lets long content scroll inside the TextView itself, without an enclosing ScrollView.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.VISIBLE);
            // Content is parsed as HTML, so tags such as line breaks or bold in the string are
            // rendered, not shown as text.
            contentView.setText(Html.fromHtml(content));
        } else {
            contentView.setVisibility(View.GONE);
        }
        closeButton.setOnClickListener((v) -> dismiss());
    }

    /**
     * Defers building the view to the first show(), after the title and content fields are already
     * set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
}
