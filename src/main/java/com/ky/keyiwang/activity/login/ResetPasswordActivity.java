/*
 * Resets a password in two fragment steps. Step 1 reports the phone and SMS code through
 * onPairSelected, which stores the number and has the server verify the code; on success step 2
 * replaces it. Step 2's onItemChanged callback supplies a user type and new password, which
 * resetPassword sends with the stored number. A successful reset stores the phone through
 * LoginStore, sets the user type on the UserUtil record and finishes with RESULT_OK. Failed
 * requests go to handleTaskError and leave the current step shown.
 */
package com.ky.keyiwang.activity.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.fragment.ResetPasswordStep1Fragment;
import com.ky.keyiwang.fragment.ResetPasswordStep2Fragment;
import com.ky.keyiwang.listener.PairListener;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.LoginStore;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;

import java.util.HashMap;

/**
 * 重置密码Activity
 */
public class ResetPasswordActivity extends SideTransitionBaseActivity implements PairListener {
    
    private ResetPasswordStep1Fragment step1Fragment;
    private ResetPasswordStep2Fragment step2Fragment;
    
    /**
     * Set in onPairSelected before verification starts and read later by resetPassword, so the
     * reset targets the number last sent for verification.
     */
    private String mobile = "";
    private int step = 1;
    
    private void initFragments() {
        step1Fragment = new ResetPasswordStep1Fragment();
        step2Fragment = new ResetPasswordStep2Fragment();
        showFragment(step1Fragment);
    }
    
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.ll_reset_password_container, fragment);
        // Each step after the first is put on the back stack, so system back pops to the
        // previously shown fragment.
        if (fragment != step1Fragment) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
    
    /**
     * 重置密码
     * 
     * @param type
     *            用户类型
     * @param password
     *            新密码
     */
    private void resetPassword(final int type, String password) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("password", password);
        // The user type is the index from step 2's callback and is sent as useras.
        params.put("useras", "" + type);
        JsonRequest task = new JsonRequest();
        task.setParams(params);
        task.setResponseClass(BaseResponse.class);
        task.setUrl(ApiConfig.getInstance().resetPasswordUrl);
        TaskUtil.TaskThread thread = TaskUtil.execute(task, new TaskUtil.TaskCallback() {
            
            @Override
            public void onComplete(int result, KyException exception, Bundle responseData) {
                dismissLoading();
                if (result == 1) {
                    ToastUtil.show(ResetPasswordActivity.this, getString(R.string.reset_succsse));
                    // On success the number is stored in LoginStore and the user type in the
                    // record UserUtil.getUserType reads, before the screen closes with RESULT_OK.
                    LoginStore.savePhone(mobile);
                    // type is final so that this callback can write it into the user record once
                    // the request completes.
                    UserUtil.getUserInfo().useras = "" + type;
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
     * 验证短信验证码及手机号
     * 
     * @param mobile
     *            手机号
     * @param code
     *            短信验证码
     */
    private void verifyCaptcha(final String mobile, String code) {
        // Only the mobile and captcha are checked here; the new password goes in a later, separate
        // request.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("captcha", code);
        JsonRequest task = new JsonRequest();
        task.setParams(params);
        task.setResponseClass(BaseResponse.class);
        task.setUrl(ApiConfig.getInstance().verifyCaptchaUrl);
        TaskUtil.TaskThread thread = TaskUtil.execute(task, new TaskUtil.TaskCallback() {
            
            @Override
            public void onComplete(int result, KyException exception, Bundle responseData) {
                dismissLoading();
                // Step 2 is shown only after the server accepts the code; on failure step 1 stays
                // visible for another try.
                if (result == 1) {
                    step++;
                    ResetPasswordActivity.this.showFragment(step2Fragment);
                } else {
                    handleTaskError(result, exception);
                }
            }
        });
        showLoading(thread);
        addThread(thread);
    }

    @Override
    public void onItemChanged(int index, String etValue) {
        // index is passed on as the user type and etValue as the new password.
        resetPassword(index, etValue);
    }

    @Override
    public void onPairSelected(String mobile, String code) {
        this.mobile = mobile;
        verifyCaptcha(mobile, code);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(getString(R.string.reset_password), R.layout.reset_password_activity, false, 0);
        initFragments();
    }
}
