/*
 * Runs a password change by swapping three instances of one fragment class into a single
 * container, each given its page number as a "type" argument. The pages call back through
 * ActionListener. onChoose switches between pages 3 and 1, onInput carries a captcha into page 2,
 * and onConfirm or onDismiss close the screen. step tracks progress, so the back key and goBack
 * close the screen directly except at step 2, where a dialog asks before the change is abandoned.
 */
package com.ky.keyiwang.activity.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.dialog.PromptDialog;
import com.ky.keyiwang.fragment.ChangePasswordFragment;
import com.ky.keyiwang.listener.ActionListener;
import com.ky.keyiwang.listener.ResultListener;

/**
 * 本类作用: 修改密码界面
 */

public class UserChangePasswordActivity extends SideTransitionBaseActivity implements ActionListener {

    private PromptDialog exitDialog;
    private ChangePasswordFragment stepOneFragment;
    private ChangePasswordFragment stepTwoFragment;
    private ChangePasswordFragment stepThreeFragment;
    /**
     * Starts at 1. onChoose resets it to 1 and each onInput adds one.
     */
    private int step = 1;

    // 创建fragment
    private void createFragments() {
        stepOneFragment = new ChangePasswordFragment();
        stepTwoFragment = new ChangePasswordFragment();
        stepThreeFragment = new ChangePasswordFragment();
        // The first page shown is the type-3 instance, not stepOneFragment.
        showFragment(stepThreeFragment, 3);
    }

    // 展示对话框
    private void showExitDialog() {
        // The dialog is built on first use and reused afterwards.
        if (exitDialog == null) {
            exitDialog = new PromptDialog(this);
            exitDialog.setTitleText("修改密码提示");
            exitDialog.setContentText("您尚未完成修改密码，是否继续");
            exitDialog.setRightText("继续");
            exitDialog.setRightColor(getResources().getColor(R.color.theme_color));
            exitDialog.setLeftText("取消修改");
            // cancel closes the screen; onResult does nothing, so the user stays on the current
            // page.
            exitDialog.setCallback(new ResultListener() {
                @Override
                public void onResult(Bundle data) {
                    // 确定时的回调
                }

                @Override
                public void cancel() {
                    finish();
                }
            });
        }
        exitDialog.show();
    }

    private void showFragment(Fragment fragment, int type) {
        Bundle bundle = new Bundle();
        // The shared fragment class receives its page number under "type".
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        replaceFragment(R.id.ll_container, fragment);
    }

    @Override
    public void onConfirm() {
        finish();
    }

    @Override
    public void onChoose(int type) {
        // Type 1 leads to page 3 and type 3 leads to page 1. Both reset step to 1, so back then
        // closes without the dialog. Other types are ignored.
        if (type == 1) {
            if (stepThreeFragment != null) {
                step = 1;
                showFragment(stepThreeFragment, 3);
            }
        } else if (type == 3) {
            if (stepOneFragment != null) {
                step = 1;
                showFragment(stepOneFragment, 1);
            }
        }
    }

    @Override
    public void onInput(String captcha) {
        if (stepTwoFragment != null) {
            // From 1, step becomes 2 and back then prompts. A second captcha would make it 3,
            // which closes directly.
            step ++;
            // The captcha is handed to the page before it is shown.
            stepTwoFragment.setCaptcha(captcha);
            showFragment(stepTwoFragment, 2);
        }
    }

    @Override
    public void onDismiss() {
        finish();
    }

    @Override
    protected void goBack() {
        // Step 1 and any step above 2 close the screen; step 2 alone asks first.
        if (step == 1) {
            finish();
        } else if (step == 2) {
            showExitDialog();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView("修改密码", R.layout.change_mobile_activity, false, 0);
        createFragments();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through goBack and is consumed, so the dialog at step 2 is not
        // bypassed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
