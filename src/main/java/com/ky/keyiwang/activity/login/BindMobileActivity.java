/*
 * Lets the user bind a phone number (type 3) or change it (type 4, which also asks for the
 * password); onCreate reads the choice from the "type" extra. requestCaptcha asks for an SMS code,
 * and on success startTimer runs a 60-second countdown on the get-code view. onRightClick
 * validates the inputs, copies them into the mobile, captcha and password fields, and calls
 * submitBind or submitChangeMobile. Each request shows loading and is registered through
 * addThread. On result 1 the number is saved through UserUtil and the screen finishes with
 * RESULT_OK; otherwise the error goes to handleTaskError. onDestroy removes any countdown tick
 * still pending.
 */
package com.ky.keyiwang.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.protocol.data.ThirdBindMobileFirstResponse;
import com.ky.keyiwang.utils.ValidatorUtils;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;

import java.util.HashMap;

/**
 * 绑定手机号界面
 */
public class BindMobileActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    
    private EditText mobileEdit;
    private EditText checkCodeEdit;
    private TextView getCodeView;
    /**
     * 密码输入区域，仅在更换手机号（type为4）时显示
     */
    private LinearLayout passwordLayout;
    private EditText passwordEdit;
    
    /**
     * Seconds left before another code may be requested; 0 means no countdown is running.
     */
    private int countdown = 0;
    /**
     * 3 means bind and 4 means change. It comes from the "type" extra and is also sent as
     * serviceType when requesting the SMS code. With any other value, onRightClick submits
     * nothing.
     */
    private int bindType = 0;
    /**
     * Kept so onDestroy can remove the tick that is still posted on getCodeView.
     */
    private Runnable countdownRunnable;
    
    /**
     * These three are copied from the fields in onRightClick() only after validation passes. The request
     * callbacks then save the same number that was sent.
     */
    private String mobile = "";
    private String captcha = "";
    private String password = "";
    
    /**
     * 检查控件输入是否合法
     * 
     * @return 输入合法则为true，否则为false
     */
    private boolean validateInput() {
        String mobile = mobileEdit.getText().toString().trim();
        // 先检查手机号是否合法
        if (!ValidatorUtils.isValidPhone(mobile)) {
            return false;
        }
        String checkCode = checkCodeEdit.getText().toString().trim();
        // Checks run in this order: phone, then code present, then (type 4 only) password present
        // and 6 to 16 characters. The first failure shows its toast and ends the check.
        if (!TextUtils.isEmpty(checkCode)) {
            if (bindType == 4) {
                if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    ToastUtil.show(this, R.string.please_input_password);
                    return false;
                }
                
                int passwordLength = passwordEdit.getText().toString().length();
                // The bounds are inclusive: 6 and 16 characters pass, 5 or 17 fail. The password
                // is not trimmed, so spaces count toward the length.
                if (passwordLength < 6 || passwordLength > 16) {
                    ToastUtil.show(this, R.string.password_lenght_tip);
                    return false;
                }
            }
            return true;
        } else {
            ToastUtil.show(this, R.string.please_input_check_code);
            return false;
        }
    }
    
    /**
     * 提交绑定请求
     */
    private void submitBind() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("captcha", captcha);
        // useras is the current user's type, taken from UserUtil.
        params.put("useras", UserUtil.getUserType());
        JsonRequest task = new JsonRequest();
        task.setParams(params);
        task.setResponseClass(ThirdBindMobileFirstResponse.class);
        task.setUrl(ApiConfig.getInstance().bindMobileUrl);
        TaskUtil.TaskThread thread = TaskUtil.execute(task, new TaskUtil.TaskCallback() {
            
            @Override
            public void onComplete(int result, KyException exception, Bundle responseData) {
                dismissLoading();
                // Result 1 is handled as success; any other result goes to the base error handler.
                if (result == 1) {
                    ToastUtil.show(BindMobileActivity.this, R.string.bind_success);
                    UserUtil.saveMobile(mobile);
                    setResult(RESULT_OK);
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
     * 提交修改手机号请求
     */
    private void submitChangeMobile() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The change request sends newMobile instead of mobile, and sends the password in place of
        // useras.
        params.put("newMobile", mobile);
        params.put("captcha", captcha);
        params.put("password", password);
        JsonRequest task = new JsonRequest();
        task.setParams(params);
        task.setResponseClass(ThirdBindMobileFirstResponse.class);
        task.setUrl(ApiConfig.getInstance().changeMobileUrl);
        TaskUtil.TaskThread thread = TaskUtil.execute(task, new TaskUtil.TaskCallback() {
            
            @Override
            public void onComplete(int result, KyException exception, Bundle responseData) {
                dismissLoading();
                if (result == 1) {
                    ToastUtil.show(BindMobileActivity.this, getString(R.string.change_sucess));
                    UserUtil.saveMobile(mobile);
                    setResult(RESULT_OK);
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
     * 初始化控件，设置监听器等
     */
    private void initViews() {
        mobileEdit = (EditText) findViewById(R.id.et_phone);
        checkCodeEdit = (EditText) findViewById(R.id.et_check_code);
        getCodeView = (TextView) findViewById(R.id.tv_get_check_code);
        getCodeView.setOnClickListener(this);
        passwordLayout = (LinearLayout) findViewById(R.id.ll_bind_mobile_password);
        passwordEdit = (EditText) findViewById(R.id.et_bind_mobile_password);
        // For types other than 3 and 4 the password row keeps the visibility the layout gives it.
        if (bindType == 3) {
            passwordLayout.setVisibility(View.GONE);
        } else if (bindType == 4) {
            passwordLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 请求短信验证码
     */
    private void requestCaptcha() {
        String mobile = mobileEdit.getText().toString().trim();
        // An invalid number stops here, before any request is sent.
        if (!ValidatorUtils.isValidPhone(mobile)) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobileEdit.getText().toString().trim());
        params.put("serviceType", "" + bindType);
        params.put("useras", UserUtil.getUserType());
        JsonRequest task = new JsonRequest();
        task.setParams(params);
        task.setResponseClass(BaseResponse.class);
        task.setUrl(ApiConfig.getInstance().sendSmsUrl);
        TaskUtil.TaskThread thread = TaskUtil.execute(task, new TaskUtil.TaskCallback() {
            
            @Override
            public void onComplete(int result, KyException exception, Bundle responseData) {
                dismissLoading();
                if (result == 1) {
                    startTimer();
                } else {
                    getCodeView.setClickable(true);
                    countdown = 0;
                    handleTaskError(result, exception);
                }
            }
        });
        showLoading(thread);
        addThread(thread);
    }
    
    private void startTimer() {
        // Disabled so that no second code can be requested while the countdown runs.
        getCodeView.setClickable(false);
        countdown = 60;
        getCodeView.setText(String.format(getString(R.string.timer_count), String.valueOf(countdown)));
        countdownRunnable = new Runnable() {
            
            @Override
            public void run() {
                // Trace: the first tick, one second after startTimer, turns 60 into 59 and shows
                // it. Ticks follow every second. The tick that reaches 0 restores the request-code
                // text and re-enables the view, 60 seconds after the start.
                countdown--;
                if (countdown > 0) {
                    // The same Runnable instance reposts itself, so the single reference in
                    // countdownRunnable is enough for onDestroy to cancel it.
                    getCodeView.postDelayed(this, 1000);
                    getCodeView.setText(String.format(getString(R.string.timer_count), String.valueOf(countdown)));
                } else {
                    getCodeView.setText(R.string.timer_request_code);
                    getCodeView.setClickable(true);
                }
            }
        };
        getCodeView.postDelayed(countdownRunnable, 1000);
    }
    
    @Override
    protected void onRightClick() {
        super.onRightClick();
        if (validateInput()) {
            mobile = mobileEdit.getText().toString().trim();
            captcha = checkCodeEdit.getText().toString().trim();
            password = passwordEdit.getText().toString();
            // Type 3 submits a bind and type 4 a change. The password is copied for both, but only
            // the change request sends it.
            if (bindType == 3) {
                submitBind();
            } else if (bindType == 4) {
                submitChangeMobile();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_check_code:
                requestCaptcha();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bindType = bundle.getInt("type");
            // 初始化Topic
            if (bindType == 3) {
                initContentView(R.string.bind_mobile, R.layout.bind_mobile_activity, R.string.common_bind, false, 0);
            } else if (bindType == 4) {
                initContentView(R.string.change_mobile, R.layout.bind_mobile_activity, R.string.common_save, false, 0);
            }
            // Views are found in the layout just set, so this must come after initContentView.
            initViews();
        } else {
            // Without extras there is no type to act on, so the screen closes at once.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The null checks cover finishing before initViews ran or before any countdown was
        // started.
        if (getCodeView != null && countdownRunnable != null) {
            getCodeView.removeCallbacks(countdownRunnable);
        }
        super.onDestroy();
    }
}
