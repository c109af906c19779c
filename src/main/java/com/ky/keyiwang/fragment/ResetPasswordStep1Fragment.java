/*
 * Handles the first step of a password reset, which collects a phone number and a verification
 * code. Tapping the code button checks the phone with ValidatorUtils and sends a code request to
 * checkCodeUrl. When the request succeeds, a 60-second countdown starts and blocks the button
 * until it runs out. Tapping next reads and validates both fields, stores them, and passes the
 * pair to the PairListener host through onPairSelected.
 */
package com.ky.keyiwang.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.app.MyApplication;
import com.ky.keyiwang.listener.PairListener;
import com.ky.keyiwang.utils.ValidatorUtils;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.utils.TaskUtil;

import java.util.HashMap;

public class ResetPasswordStep1Fragment extends LazyBaseFragment implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText checkCodeEdit;
    private TextView getCodeText;
    private TextView nextText;

    /**
     * This holds the seconds left before another code may be requested. It is 0 when no countdown
     * is running.
     */
    private int countdownSeconds = 0;
    /**
     * phone and checkCode hold the trimmed values captured by the last validateForm call, and
     * these are the values handed to the listener.
     */
    private String phone = "";
    private String checkCode = "";

    private PairListener listener;

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.reset_password_step1_layout, null, false);
    }

    @Override
    protected void initView() {
        phoneEdit = (EditText) rootView.findViewById(R.id.et_phone);
        checkCodeEdit = (EditText) rootView.findViewById(R.id.et_code);
        getCodeText = (TextView) rootView.findViewById(R.id.tv_get_check_code);
        getCodeText.setOnClickListener(this);
        nextText = (TextView) rootView.findViewById(R.id.tv_next);
        nextText.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (PairListener) activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_check_code:
                requestCheckCode();
                break;
            case R.id.tv_next:
                if (validateForm()) {
                    if (null != listener) {
                        listener.onPairSelected(phone, checkCode);
                    }
                }
                break;
        }
    }

    /**
     * 表单验证
     */
    private boolean validateForm() {
        // Both fields are read before any check runs, so the stored values are updated even when
        // validation fails.
        phone = phoneEdit.getText().toString().trim();
        checkCode = checkCodeEdit.getText().toString().trim();
        if (!ValidatorUtils.isValidPhone(phone)) {
            return false;
        } else if (TextUtils.isEmpty(checkCode)) {
            ToastUtil.show(getActivity(), R.string.please_input_check_code);
            return false;
        } else {
            return true;
        }
    }

    /**
     * The phone is checked again here because a code can be requested before the form is
     * validated. An invalid number sends no request.
     */
    private void requestCheckCode() {
        if (!ValidatorUtils.isValidPhone(phoneEdit.getText().toString().trim())) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phoneEdit.getText().toString().trim());
        // The server receives the fixed flag "3" along with the mobile number in this request.
        params.put("isreg", "3");

        JsonRequest request = new JsonRequest();
        request.setParams(params);
        request.setResponseClass(BaseResponse.class);
        request.setUrl(ApiConfig.getInstance().checkCodeUrl);

        TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int taskId, KyException error, Bundle result) {
                cancelLoading();
                // Only success (taskId 1) starts the countdown. A failure keeps the button usable
                // and resets the counter, so the user can retry at once.
                if (taskId == 1) {
                    startCountdown();
                } else {
                    getCodeText.setClickable(true);
                    countdownSeconds = 0;
                    showNetworkError(taskId, error);
                }
            }
        });
        startTask(thread);
        trackThread(thread);
    }

    /**
     * The button is disabled and shows 60 right away. Each run of the runnable subtracts one
     * second. Example: 1 s after the start the label shows 59. After 59 s it shows 1, and at 60 s
     * the count reaches 0, the request-code text returns and the button becomes clickable again.
     */
    private void startCountdown() {
        getCodeText.setClickable(false);
        countdownSeconds = 60;
        getCodeText.setText(String.format(
                MyApplication.getInstance().getApplicationContext().getResources()
                        .getString(R.string.timer_count),
                String.valueOf(countdownSeconds)));
        getCodeText.postDelayed(new Runnable() {
            @Override
            public void run() {
                countdownSeconds--;
                if (countdownSeconds > 0) {
                    // The runnable reposts itself only while time remains, so the chain stops
                    // after the last tick.
                    getCodeText.postDelayed(this, 1000);
                    getCodeText.setText(String.format(
                            MyApplication.getInstance().getApplicationContext().getResources()
                                    .getString(R.string.timer_count),
                            String.valueOf(countdownSeconds)));
                } else {
                    getCodeText.setText(R.string.timer_request_code);
                    getCodeText.setClickable(true);
                }
            }
        }, 1000);
    }
}
