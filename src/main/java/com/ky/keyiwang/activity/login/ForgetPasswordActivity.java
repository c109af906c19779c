/*
 * Resets a forgotten password by phone: the user picks a user type from a dialog, requests an SMS
 * code, then submits the code with a new password. Requesting a code starts a countdown in the
 * static countdown field, which a static Handler lowers once a second. Because both are static,
 * the cooldown outlives this activity instance. startButtonCountdown only reads that shared value
 * to redraw the button. onCreate keeps the count while the Handler is still ticking, and initViews
 * resumes the button countdown when the count is above 0. A successful reset shows a toast and
 * finishes.
 */
package com.ky.keyiwang.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.dialog.MultiVideoSelectDialog;
import com.ky.keyiwang.utils.ValidatorUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;

import java.util.HashMap;

/**
 * 忘记密码界面
 */
public class ForgetPasswordActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    
    /**
     * Static so the ticker survives the activity. It is non-null exactly while a countdown is
     * ticking, which startGlobalCountdown uses to avoid starting a second ticker.
     */
    private static Handler countdownHandler;
    /**
     * Shared seconds left before another code may be requested; static, so the value carries
     * across instances.
     */
    public static int countdown = 0;
    
    private EditText phoneEdit;
    private EditText checkCodeEdit;
    private EditText passwordEdit;
    private TextView userTypeView;

    private MultiVideoSelectDialog userTypeDialog;
    
    /**
     * Replaced in initViews by the user_type_array resource, whose items the dialog shows.
     */
    private String[] userTypes = new String[2];

    // 0 表示尚未选择用户类型
    private int userType = 0;
    
    public static void startGlobalCountdown() {
        // Returns without starting when there is nothing to count or a ticker already runs, so two
        // tickers never lower the same count.
        if (countdown <= 0 || countdownHandler != null) {
            return;
        }
        // new Handler() binds to the looper of the calling thread, and every tick then runs on
        // that thread.
        countdownHandler = new Handler();
        countdownHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                countdown--;
                if (countdown > 0) {
                    countdownHandler.postDelayed(this, 1000);
                } else {
                    // Clearing the handler at 0 lets the next code request start a fresh ticker
                    // and lets onCreate reset the count.
                    countdownHandler = null;
                }
            }
        }, 1000);
    }
    
    /**
     * 初始化控件
     */
    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.et_forget_phone);
        checkCodeEdit = (EditText) findViewById(R.id.et_forget_check_code);
        passwordEdit = (EditText) findViewById(R.id.et_forget_password);
        userTypeView = (TextView) findViewById(R.id.tv_user_type);
        userTypes = getResources().getStringArray(R.array.user_type_array);
        // A countdown left running by an earlier instance locks the send button again and shows
        // the remaining seconds.
        if (countdown > 0) {
            Button getCodeButton = (Button) findViewById(R.id.bt_forget_send_sms);
            getCodeButton.setClickable(false);
            startButtonCountdown(getCodeButton);
        }
        userTypeView.setOnClickListener(this);
        findViewById(R.id.bt_forget_send_sms).setOnClickListener(this);
        findViewById(R.id.bt_forget_submit).setOnClickListener(this);
    }
    
    /**
     * 提交重置密码请求
     */
    private void submitReset() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", phoneEdit.getText().toString().trim());
        params.put("captcha", checkCodeEdit.getText().toString().trim());
        params.put("newPwd", passwordEdit.getText().toString());
        // useras is 1 or 2, set by the dialog; onClick blocks submission while it is still 0.
        params.put("useras", String.valueOf(userType));
        JsonRequest task = new JsonRequest();
        task.setParams(params);
        task.setResponseClass(BaseResponse.class);
        task.setUrl(ApiConfig.getInstance().forgetPasswordUrl);
        TaskUtil.TaskThread thread = TaskUtil.execute(task, new TaskUtil.TaskCallback() {
            
            @Override
            public void onComplete(int result, KyException exception, Bundle responseData) {
                dismissLoading();
                if (result == 1) {
                    ToastUtil.show(ForgetPasswordActivity.this, getString(R.string.modify_successfully));
                    finish();
                } else {
                    handleTaskError(result, exception);
                }
            }
        });
        showLoading(thread);
        addThread(thread);
    }
    
    /**
     * 显示用户类型选择弹窗
     */
    private void showUserTypeDialog() {
        if (userTypeDialog == null) {
            userTypeDialog = new MultiVideoSelectDialog(this);
            userTypeDialog.setTitleText(getString(R.string.user_type));
            userTypeDialog.setItems(userTypes);
            userTypeDialog.setOnItemSelectListener(new MultiVideoSelectDialog.ItemSelectListener() {
                
                @Override
                public void onItemSelected(int index, String text) {
                    // The first item maps to user type 1 and any other item to 2, so the array
                    // order decides the type sent to the server.
                    if (index == 0) {
                        userTypeView.setText(text);
                        userTypeView.setTextColor(ContextCompat.getColor(ForgetPasswordActivity.this, R.color.domain_word_color));
                        userType = 1;
                    } else {
                        userTypeView.setText(text);
                        userTypeView.setTextColor(ContextCompat.getColor(ForgetPasswordActivity.this, R.color.domain_word_color));
                        userType = 2;
                    }
                }
            });
        }
        userTypeDialog.show();
    }

    /**
     * 请求短信验证码
     * 
     * @param v
     *            接受验证码按钮对应View
     */
    private void requestCheckCode(View v) {
        final Button button = (Button) v;
        // Disabled before the request so repeated taps cannot send several SMS requests; a failure
        // re-enables it.
        button.setClickable(false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", phoneEdit.getText().toString().trim());
        params.put("serviceType", "2");
        params.put("useras", String.valueOf(userType));
        JsonRequest task = new JsonRequest();
        task.setParams(params);
        task.setResponseClass(BaseResponse.class);
        task.setUrl(ApiConfig.getInstance().sendSmsUrl);
        addThread(TaskUtil.execute(task, new TaskUtil.TaskCallback() {
            
            @Override
            public void onComplete(int result, KyException exception, Bundle responseData) {
                if (result == 1) {
                    // The count is set to 60 before the ticker starts because startGlobalCountdown
                    // returns at once while the count is 0.
                    countdown = 60;
                    startGlobalCountdown();
                    startButtonCountdown(button);
                } else {
                    button.setClickable(true);
                    handleTaskError(result, exception);
                }
            }
        }));
    }
    
    /**
     * 开始接收验证码按钮的倒计时
     * 
     * @param button
     *            用于展示倒计时的按钮控件
     */
    private void startButtonCountdown(final Button button) {
        button.setText(String.format(getString(R.string.timer_count), String.valueOf(countdown)));
        button.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                // This runnable never lowers the count; it only redraws from the shared value the
                // static Handler lowers. Trace: the button shows 60, and a second later it shows
                // what the ticker has reached. Once the count is 0, the next redraw restores the
                // request-code text and enables the button.
                if (countdown > 0) {
                    button.postDelayed(this, 1000);
                    button.setText(String.format(getString(R.string.timer_count), String.valueOf(countdown)));
                } else {
                    button.setText(R.string.timer_request_code);
                    button.setClickable(true);
                }
            }
        }, 1000);
    }
    

    @Override
    public void onClick(View v) {
        // Holds a string resource id for the submit branch; 0 means there is nothing to show.
        int message = 0;
        switch (v.getId()) {
            case R.id.tv_user_type:
                showUserTypeDialog();
                break;
            case R.id.bt_forget_send_sms:
                if(userType == 0){
                    ToastUtil.show(this, R.string.user_type_tip);
                    break;
                }
                if (!ValidatorUtils.isValidPhone(phoneEdit.getText().toString().trim())) {
                    break;
                }
                requestCheckCode(v);
                break;
            case R.id.bt_forget_submit:
                if(userType == 0){
                    ToastUtil.show(this, R.string.user_type_tip);
                    break;
                }
                if (!ValidatorUtils.isValidPhone(phoneEdit.getText().toString().trim())) {
                    break;
                }
                // Submit checks run in this order: user type chosen, valid phone, code present,
                // new password of 6 to 16 characters, password different from the phone number.
                // Only when all pass is submitReset called.
                if (checkCodeEdit.getText().toString().trim().length() == 0) {
                    message = R.string.please_input_check_code;
                } else if (passwordEdit.getText().toString().length() >= 6 
                        && passwordEdit.getText().toString().length() <= 16) {
                    // Compares the untrimmed password with the trimmed phone number.
                    if (passwordEdit.getText().toString().equals(phoneEdit.getText().toString().trim())) {
                        message = R.string.psw_equal;
                        ToastUtil.show(this, message);
                        break;
                    }
                    submitReset();
                    break;
                } else {
                    message = R.string.psw_lenght;
                }
                if (message != 0) {
                    ToastUtil.show(this, getString(message));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(getString(R.string.forget_password), R.layout.forget_password_activity, true, R.id.topic_view);
        // Resets the shared count only when no ticker is running, so a cooldown left by an earlier
        // instance is kept and restored when the views are set up.
        if (countdownHandler == null) {
            countdown = 0;
        }
        initViews();
    }
}
