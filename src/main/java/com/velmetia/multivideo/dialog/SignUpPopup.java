/*
 * A popup form for signing up. The constructor inflates the form and fills the phone field with
 * the logged-in user's mobile number. submit checks the name, then the phone, and stops with a
 * toast at the first failure. On success it dismisses the popup before handing the Bundle to the
 * listener. The cancel button only dismisses.
 */
package com.velmetia.multivideo.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.velmetia.middleplugin.toast.ToastUtil;
import com.velmetia.multivideo.R;
import com.ky.syntask.utils.UserUtil;

/**
 * 视频对接报名表单：姓名、手机号（预填绑定的手机）和单位（选填）。
 * 提交时把 "name"、"phone"、"companyName" 交给 SignUpPopupListener。
 */
public class SignUpPopup extends PopupWindow implements View.OnClickListener {

    private final Context context;
    private EditText nameField;
    private EditText phoneField;
    private EditText companyField;
    private SignUpPopupListener listener;

    public interface SignUpPopupListener {
        void onSubmit(Bundle bundle);
    }

    public SignUpPopup(Context context) {
        super(context);
        this.context = context;
        // The view is inflated with a null parent because the popup has no parent view until it is
        // shown.
        View view = LayoutInflater.from(context).inflate(R.layout.sign_up_popup_layout, null, false);
        nameField = (EditText) view.findViewById(R.id.et_sign_up_name);
        phoneField = (EditText) view.findViewById(R.id.et_sign_up_phone);
        companyField = (EditText) view.findViewById(R.id.et_sign_up_company);
        // The prefilled number can be edited and is validated again on submit.
        phoneField.setText(UserUtil.getMobile());
        view.findViewById(R.id.tv_sign_up_submit).setOnClickListener(this);
        view.findViewById(R.id.tv_sign_up_cancel).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // Color 0 is fully transparent. Setting a background lets setOutsideTouchable dismiss the
        // popup on touches outside it.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setListener(SignUpPopupListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sign_up_cancel) {
            dismiss();
        } else if (v.getId() == R.id.tv_sign_up_submit) {
            submit();
        }
    }

    private void submit() {
        String name = nameField.getText().toString().trim();
        String phone = phoneField.getText().toString().trim();
        // The name is checked first, so with both fields invalid only the name toast appears.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(context, R.string.multi_video_input_name);
            return;
        }
        // matches() needs the whole string to fit: "1" followed by exactly 10 digits. For example
        // "13800000000" passes, while a 10-digit number or one starting with 2 fails.
        if (!phone.matches("1\\d{10}")) {
            ToastUtil.show(context, R.string.multi_video_input_phone);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("phone", phone);
        // The company is not checked, so it may be passed as an empty string.
        bundle.putString("companyName", companyField.getText().toString().trim());
        // The popup closes before the callback runs, so the listener sees the form already gone.
        dismiss();
        // With no listener set, a valid submit only closes the form.
        if (listener != null) {
            listener.onSubmit(bundle);
        }
    }
}
