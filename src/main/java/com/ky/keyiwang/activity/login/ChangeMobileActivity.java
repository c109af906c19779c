/*
 * Hosts the steps of changing a phone number as three ChangeMobileFragment instances in
 * R.id.ll_container; each is told its step through a "type" argument. The fragments report back
 * through SelectListener. onValueSelected hands a value to step 2 and shows it, and
 * onIndexSelected switches fragments. onTextChanged returns the number in the "mobile" extra with
 * RESULT_OK. The step counter decides whether back returns to step 1 or closes the screen.
 */
package com.ky.keyiwang.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.fragment.ChangeMobileFragment;
import com.ky.keyiwang.listener.SelectListener;

/**
 * 更换手机号界面
 */
public class ChangeMobileActivity extends SideTransitionBaseActivity implements SelectListener {
    
    private ChangeMobileFragment step1Fragment;
    private ChangeMobileFragment step2Fragment;
    private ChangeMobileFragment step3Fragment;
    
    /**
     * Becomes 2 after onValueSelected and is set back to 1 by onIndexSelected; goBack reads it.
     */
    private int step = 1;
    
    /**
     * 初始化变更手机号3个步骤的Fragment
     */
    private void initFragments() {
        step1Fragment = new ChangeMobileFragment();
        step2Fragment = new ChangeMobileFragment();
        step3Fragment = new ChangeMobileFragment();
        showFragment(step1Fragment, 1);
    }
    
    /**
     * 展示Fragment
     * 
     * @param fragment
     *            要展示的Fragment
     * @param type
     *            要设置的fragment type
     */
    private void showFragment(Fragment fragment, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        // The argument bundle is replaced each time a fragment is shown, so the same instance can
        // be reused with a new type.
        fragment.setArguments(bundle);
        replaceFragment(R.id.ll_container, fragment);
    }

    /**
     * 根据回调的类型切换显示的Fragment，并回到第一步
     */
    @Override
    public void onIndexSelected(int index) {
        if (index == 1) {
            if (step3Fragment != null) {
                step = 1;
                showFragment(step3Fragment, 3);
            }
        } else if (index == 3) {
            if (step1Fragment != null) {
                step = 1;
                showFragment(step1Fragment, 1);
            }
        }
    }
    
    /**
     * 进入下一步，将传入的值交给第二步的Fragment
     */
    @Override
    public void onValueSelected(String value) {
        if (step2Fragment != null) {
            step++;
            // The value is handed over before the fragment is shown, so step 2 already has it when
            // it appears.
            step2Fragment.setEncryUserId(value);
            showFragment(step2Fragment, 2);
        }
    }
    
    /**
     * 返回手机号并finish
     */
    @Override
    public void onTextChanged(String text) {
        Intent data = new Intent();
        data.putExtra("mobile", text);
        setResult(RESULT_OK, data);
        finish();
    }
    
    /**
     * 返回手机号并finish
     */
    @Override
    public void onError(String error) {
        Intent data = new Intent();
        data.putExtra("mobile", error);
        setResult(RESULT_OK, data);
        finish();
    }
    
    @Override
    protected void goBack() {
        // Only step 2 goes back to step 1; at every other step, back closes the screen.
        if (step == 1 || step != 2) {
            finish();
        } else {
            if (step1Fragment != null) {
                showFragment(step1Fragment, 1);
                step--;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView("更换手机号", R.layout.change_mobile_activity, false, 0);
        initFragments();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends the hardware back key through goBack, so step 2 returns to step 1 instead of
        // finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
}
