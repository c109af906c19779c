/*
 * Lets the user change the password. The inherited right-click hook runs validateInput over the
 * old, new and confirm fields. If all pass, submitChangePassword posts oldPwd and newPwd to the
 * change-password URL with loading shown. Success shows a toast and finishes; failures go to
 * handleTaskError.
 */
package com.ky.keyiwang.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;

import java.util.HashMap;

/**
 * 修改密码界面
 */
public class ChangePasswordActivity extends SideTransitionBaseActivity {
    
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    
    /**
     * 检查控件合法性
     * 
     * @return 全部合法为true，有不合法则为false并弹出Toast
     */
    private boolean validateInput() {
        // 0 means no problem was found. Each branch sets a string resource id, and only the first
        // failing check in the chain is reported.
        int tip = 0;
        if (TextUtils.isEmpty(oldPasswordEdit.getText().toString())) {
            tip = R.string.please_input_old_password;
        } else if (TextUtils.isEmpty(newPasswordEdit.getText().toString())
                || TextUtils.isEmpty(confirmPasswordEdit.getText().toString())) {
            // An empty new or confirm field fails here, before the length and match checks run.
            tip = R.string.please_input_all_info;
        } else if (!(newPasswordEdit.getText().toString().length() >= 6 && newPasswordEdit.getText()
                .length() <= 16)) {
            tip = R.string.please_input_all_info;
        } else if (!(newPasswordEdit.getText().toString()
                .equals(confirmPasswordEdit.getText().toString()))) {
            tip = R.string.new_psw_and_sure_psw_not_match;
        } else if (newPasswordEdit.getText().toString().equals(oldPasswordEdit.getText().toString())) {
            tip = R.string.password_equal;
        }
        if (tip != 0) {
            ToastUtil.show(this, getString(tip));
            return false;
        }
        return true;
    }
    
    /**
     * 提交修改密码请求
     */
    private void submitChangePassword() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Passwords are sent untrimmed, exactly as typed.
        params.put("oldPwd", oldPasswordEdit.getText().toString());
        params.put("newPwd", newPasswordEdit.getText().toString());
        JsonRequest task = new JsonRequest();
        task.setParams(params);
        task.setResponseClass(BaseResponse.class);
        task.setUrl(ApiConfig.getInstance().changePasswordUrl);
        TaskUtil.TaskThread thread = TaskUtil.execute(task, new TaskUtil.TaskCallback() {
            
            @Override
            public void onComplete(int result, KyException exception, Bundle responseData) {
                dismissLoading();
                if (result == 1) {
                    ToastUtil.show(ChangePasswordActivity.this, getString(R.string.change_password_success));
                    // Finishes without calling setResult, so the caller receives RESULT_CANCELED
                    // rather than RESULT_OK.
                    finish();
                } else {
                    handleTaskError(result, exception);
                }
            }
        });
        showLoading(thread);
        addThread(thread);
    }
    
    private void initViews() {
        oldPasswordEdit = (EditText) findViewById(R.id.et_change_password_old_password);
        newPasswordEdit = (EditText) findViewById(R.id.et_change_password_new_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_change_password_confirm_password);
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        if (validateInput()) {
            submitChangePassword();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(getString(R.string.change_password), R.layout.change_password_activity, getString(R.string.common_save), false, 0);
        // The fields live in the layout set just above, so this must follow initContentView.
        initViews();
    }
}
