/*
 * Drives registration, third-party sign-up and mobile binding through a series of fragments that
 * share one UserRegistTempInfo. registInfo arrives in the intent extras. Its type picks the first
 * page and, through the RegistListener callbacks from the pages, the next page and the endpoint
 * registerUser posts to. After a successful registration the login data is saved, getNimUser
 * fetches an IM token and loginNim signs into NetEase IM. loginNim then broadcasts the login and
 * either closes the screen or, for type 4, shows the success page. step counts pages so that
 * goBack and the back key can walk back or ask before leaving.
 */
package com.ky.keyiwang.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.velmetia.middleplugin.task.GetNimUserResponse;
import com.velmetia.middleplugin.toast.LoginSession;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.dialog.IdentityTipDialog;
import com.ky.keyiwang.dialog.PromptDialog;
import com.ky.keyiwang.fragment.UserIdentityInfoFragment;
import com.ky.keyiwang.fragment.UserNameInfoFragment;
import com.ky.keyiwang.fragment.UserPasswordFragment;
import com.ky.keyiwang.fragment.UserPhoneInfoFragment;
import com.ky.keyiwang.fragment.UserRegisterSuccessFragment;
import com.ky.keyiwang.listener.RegistListener;
import com.ky.keyiwang.listener.ResultListener;
import com.ky.keyiwang.protocol.data.UserLoginResponse;
import com.ky.keyiwang.protocol.data.mode.UserRegistTempInfo;
import com.ky.keyiwang.utils.LogUtil2;
import com.ky.keyiwang.utils.UserLoginHelper;
import com.ky.syntask.protocol.data.mode.KeyiLoginInfo;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.LoginStore;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;

/**
 * 本类作用: 用户注册和第三方登录时用户的身份信息
 */

public class UserIdentityInfoActivity extends SideTransitionBaseActivity implements RegistListener {

    /**
     * Tag used by the IM login log lines.
     */
    private String tag = UserIdentityInfoActivity.class.getSimpleName();

    // 首次进入界面为用户身份选择界面
    private UserIdentityInfoFragment identityFragment;
    private UserNameInfoFragment nameFragment;
    private UserPhoneInfoFragment phoneFragment;
    private UserPasswordFragment passwordFragment;
    private UserRegisterSuccessFragment successFragment;
    // 用户标签类型选择弹窗
    private IdentityTipDialog identityTypeDialog;
    // 退出登录流程弹窗
    private PromptDialog loginExitDialog;
    // 当前阶段
    private int step = 1;
    // 新增用户信息
    private UserRegistTempInfo registInfo = new UserRegistTempInfo();

    // 展示用户标签类型弹窗
    private void showIdentityTypeDialog() {
        // The help dialog is built on first use and reused afterwards.
        if (identityTypeDialog == null) {
            String[] types = getResources().getStringArray(R.array.user_identity_type);
            String message = "";
            // Each entry gets a "<br>" prefix, then the text up to the first '>' is cut so the
            // message does not start with a break. Entries A and B give "A<br>B". With no entries,
            // indexOf returns -1 and substring(0) keeps the empty string.
            for (int i = 0; i < types.length; i ++){
                message += "<br>" + types[i];
            }
            message = message.substring(message.indexOf(">") + 1);
            identityTypeDialog = new IdentityTipDialog(this, "如何选择标签类型？", message);
        }
        identityTypeDialog.show();
    }

    // 初始化fragment
    private void initFragments() {
        identityFragment = new UserIdentityInfoFragment();
        nameFragment = new UserNameInfoFragment();
        phoneFragment = new UserPhoneInfoFragment();
        passwordFragment = new UserPasswordFragment();
        successFragment = new UserRegisterSuccessFragment();
        // Type 1 starts on identity selection with the help link. Types 2 to 5 start on the phone
        // page, and any other type shows no page.
        switch (registInfo.type) {
            case 1:
                showFragment(identityFragment, "如何选择？");
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                showFragment(phoneFragment, "");
                break;
        }
    }

    // 注册用户
    private void registerUser() {
        HashMap<String,String> map = new HashMap<String, String>();
        // Type 1 sends identity, name and encrypted mobile. Type 2 adds the third-party profile,
        // mobile and captcha. Type 3 binds the third-party id to a mobile with a captcha. Type 4
        // registers by mobile.
        if(registInfo.type == 1){
            map.put("userIdentity", registInfo.identityType);
            map.put("userName", registInfo.userName);
            map.put("encryMobile", registInfo.encryMobile);
            map.put("source", "示例平台APP-Android");
            map.put("sourceColumn", "示例平台APP-Android");
            map.put("remark", "示例平台APP-Android");
        }else if(registInfo.type == 2){
            map.put("nickName", registInfo.thirdName);
            map.put("facePhoto", registInfo.thirdFacePhoto);
            map.put("sex", registInfo.thirdSex);
            map.put("thirdType", registInfo.thirdType);
            map.put("thirdId", registInfo.thirdId);
            map.put("mobile", registInfo.mobile);
            map.put("captcha", registInfo.captcha);
            map.put("source", "示例平台APP-Android");
            map.put("sourceColumn", "示例平台APP-Android");
            map.put("remark", "示例平台APP-Android");
            map.put("userIdentity", registInfo.identityType);
            map.put("userName", registInfo.userName);
        }else if(registInfo.type == 3){
            map.put("third", registInfo.thirdType);
            map.put("thirdId", registInfo.thirdId);
            map.put("mobile", registInfo.mobile);
            map.put("captcha", registInfo.captcha);
        }else if(registInfo.type == 4){
            map.put("userIdentity", registInfo.identityType);
            map.put("nickName", registInfo.userName);
            map.put("mobile", registInfo.mobile);
            map.put("captcha", registInfo.captcha);
            // The password and its confirmation are sent only when a password was entered, and the
            // same value fills both.
            if(!TextUtils.isEmpty(registInfo.password)){
                map.put("password", registInfo.password);
                map.put("comfirmPassword", registInfo.password);
            }
            map.put("source", "示例平台APP-Android");
            map.put("sourceColumn", "示例平台APP-Android");
            map.put("remark", "示例平台APP-Android");
        }
        JsonRequest request = new JsonRequest();
        request.setParams(map);
        request.setResponseClass(UserLoginResponse.class);
        // The endpoint follows the same type values as the parameters above.
        if(registInfo.type == 1){
            request.setUrl(ApiConfig.getInstance().registerUrl);
        }else if(registInfo.type == 2){
            request.setUrl(ApiConfig.getInstance().thirdRegisterUrl);
        }else if(registInfo.type == 3){
            request.setUrl(ApiConfig.getInstance().thirdBindMobileUrl);
        }else if(registInfo.type == 4){
            request.setUrl(ApiConfig.getInstance().mobileRegisterUrl);
        }
        // On code 1 with data, the phone, user id and login info are saved and getNimUser takes
        // over. Error codes hide the loading indicator and go to handleTaskError. A success
        // without data just hides the indicator.
        TaskUtil.TaskThread task = TaskUtil.execute(request, (code, mesage, taskId) -> {
                if (code == 1) {
                   UserLoginResponse response = (UserLoginResponse) request.getResponse();
                   if (response != null && response.data != null) {
                       LoginStore.savePhone(response.data.mobile);
                       LoginStore.saveUserId(response.data.user_id);
                       UserLoginHelper.saveLoginInfo(response.data);
                       // 网易云IM登录
                       getNimUser();
                       // Returning skips the dismiss below, so the indicator stays up until
                       // getNimUser's callback hides it.
                       return;
                   }
               } else {
                   dismissLoading();
                   handleTaskError(code, mesage);
                   return;
               }
               dismissLoading();
        });
        showLoading(task);
    }

    // 展示登录退出确认界面
    private void showLoginExitDialog() {
        if (loginExitDialog == null) {
            loginExitDialog = new PromptDialog(this);
            loginExitDialog.setTitleText("登录提示");
            loginExitDialog.setContentText("您尚未完成登录，是否继续");
            loginExitDialog.setRightText("继续");
            loginExitDialog.setRightColor(getResources().getColor(R.color.theme_color));
            loginExitDialog.setLeftText("取消登录");
            // cancel closes the screen; onResult does nothing, so the user stays in the flow.
            loginExitDialog.setCallback(new ResultListener() {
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
        loginExitDialog.show();
    }

    private void showFragment(Fragment fragment, String title) {
        Bundle bundle = new Bundle();
        // Every page receives the current registInfo under this key.
        bundle.putSerializable("com.ky.keyiwang.object", registInfo);
        fragment.setArguments(bundle);
        replaceFragment(R.id.ll_container, fragment);
        // An empty title clears the right-hand text, so onRightClick then does nothing.
        setRightText(title);
    }

    // 登陆网易云账号
    private void loginNim(final KeyiLoginInfo info) {
        // The IM account uses the app user id together with the token that getNimUser stored.
        LoginInfo loginInfo = new LoginInfo(info.userId, info.token);
        NimUIKit.login(loginInfo, new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                LogUtil2.log(tag, "网易云账号登录成功");
                LoginSession.login(info);
                // One Intent is broadcast twice, first with the login-success action and then with
                // the close-activity action.
                Intent loginSuccess = new Intent();
                loginSuccess.setAction("action.login.success");
                sendBroadcast(loginSuccess);
                loginSuccess.setAction("action.login.close.activity");
                sendBroadcast(loginSuccess);
                setResult(Activity.RESULT_OK);
                // Type 4 moves on to the success page and advances step. Every other type closes
                // here.
                if(registInfo.type != 4){
                    finish();
                }else{
                    step++;
                    showFragment(successFragment, "");
                }
            }

            @Override
            public void onFailed(int code) {
                LogUtil2.log(UserIdentityInfoActivity.this.tag, "网易云账号登录失败");
                // A failed IM login clears the saved login info, as an exception does below.
                UserUtil.saveLoginInfo(null);
                ToastUtil.show(UserIdentityInfoActivity.this, "网易云账号登录失败");
            }

            @Override
            public void onException(Throwable exception) {
                UserUtil.saveLoginInfo(null);
                ToastUtil.show(UserIdentityInfoActivity.this, "网易云账号登录失败");
            }
        });
    }

    /**
     * 获取网易云信息
     */
    private void getNimUser() {
        HashMap<String,String> map = new HashMap<String, String>();
        JsonRequest request = new JsonRequest();
        request.setParams(map);
        request.setResponseClass(GetNimUserResponse.class);
        request.setUrl(ApiConfig.getInstance().getNimUserUrl);
        TaskUtil.TaskThread task = TaskUtil.execute(request, (code, mesage, taskId) -> {
                dismissLoading();
               if (code == 1) {
                   GetNimUserResponse response = (GetNimUserResponse) request.getResponse();
                   // A missing response, missing data or empty token counts as failure: the login
                   // info is cleared and a toast is shown.
                   if (response == null || response.data == null || TextUtils.isEmpty(response.data.token)) {
                       UserUtil.saveLoginInfo(null);
                       ToastUtil.show(UserIdentityInfoActivity.this, "获取网易云Token失败");
                   } else {
                       // The token goes onto the cached login info before loginNim reads it.
                       UserUtil.getUserInfo().token = response.data.token;
                       loginNim(UserUtil.getUserInfo());
                   }
               } else {
                   UserUtil.saveLoginInfo(null);
                   handleTaskError(code, mesage);
               }
        });
        showLoading(task);
    }

    @Override
    public void onCreate2(UserRegistTempInfo info) {
        registInfo = info;
        // The user name is cleared so the name page starts blank.
        registInfo.userName = "";
        step ++;
        showFragment(nameFragment, "");
    }

    @Override
    public void onSubmit(UserRegistTempInfo info) {
        registInfo = info;
        // Type 4 registers and type 5 closes the screen. Other types are ignored.
        if (registInfo.type == 4) {
            registerUser();
        } else if(registInfo.type == 5) {
            finish();
        }
    }

    @Override
    public void onVerify(UserRegistTempInfo info) {
        finish();
    }

    @Override
    public void onApprove(UserRegistTempInfo info) {
        registInfo = info;
        // Type 1 does nothing. Types 2 and 4 reset the identity to "100" at position 0 and open
        // the identity page. Type 3 registers only when both the third id and the third type are
        // present. Type 5 opens the password page.
        if (registInfo.type == 1) {
            return;
        }
        if (registInfo.type == 2 || registInfo.type == 4) {
            step ++;
            registInfo.identityType = "100";
            registInfo.identityTypePos = 0;
            showFragment(identityFragment, "如何选择？");
        } else if (registInfo.type == 3) {
            if (!TextUtils.isEmpty(registInfo.thirdId) && !TextUtils.isEmpty(registInfo.thirdType)) {
                registerUser();
            }
        } else if(registInfo.type == 5) {
            step ++;
            showFragment(passwordFragment, "");
        }
    }

    @Override
    public void onReject(UserRegistTempInfo info) {
        registInfo = info;
        // Type 1 registers only when an encrypted mobile is present. Type 4 opens the password
        // page instead of registering. Type 2 registers. Types 3 and 5 do nothing.
        if (registInfo.type == 1) {
            if(TextUtils.isEmpty(registInfo.encryMobile)){
                return;
            }
        } else if(registInfo.type == 4){
            step ++;
            showFragment(passwordFragment, "");
            return;
        } else if(registInfo.type != 2){
            return;
        }
        registerUser();
    }

    @Override
    protected void goBack() {
        // Steps 1 and 5 fall through to finish, but only step 1 clears the saved login info.
        if (step == 1 || step == 5) {
            // 新用户注册的第一步退出时清除登录信息
            if (step == 1) {
                UserUtil.saveLoginInfo((KeyiLoginInfo)null);
            }
        } else if (step == 2) {
            // At step 2, type 1 returns to the identity page, types 2 and 4 ask before leaving,
            // and type 5 returns to the phone page. Type 3 falls through to finish.
            if (registInfo.type == 1) {
                if (identityFragment != null) {
                    showFragment(identityFragment, "如何选择？");
                    step--;
                }
                return;
            }else if(registInfo.type == 2 ||
                    registInfo.type == 4){
                showLoginExitDialog();
                return;
            } else if (registInfo.type == 5) {
                if (phoneFragment != null) {
                    showFragment(phoneFragment, "");
                    step --;
                }
                return;
            }
        } else if (step == 3) {
            // At step 3, types 2 and 4 return to the identity page. At step 4, type 4 returns to
            // the name page. Every other case closes the screen.
            if (registInfo.type == 2 ||
                    registInfo.type == 4) {
                if (identityFragment != null) {
                    showFragment(identityFragment, "如何选择？");
                    step--;
                }
                return;
            }
        } else if (step == 4) {
            if(registInfo.type == 4){
                if (nameFragment != null) {
                    showFragment(nameFragment, "");
                    step --;
                }
                return;
            }
        }
        finish();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        String title = getRightText();
        // The right-hand text marks the identity page. Tapping it while it reads "如何选择？" shows the
        // help dialog.
        if ("如何选择？".equals(title)) {
            showIdentityTypeDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras, the field keeps the instance it was constructed with.
            registInfo = (UserRegistTempInfo) bundle.getSerializable("com.ky.keyiwang.object");
        }
        // The right-hand text starts as the help link that onRightClick checks for.
        initContentView("", R.layout.user_identity_info_activity, "如何选择？", false, 0);
        initFragments();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed and released when the activity is destroyed.
        if (identityTypeDialog != null) {
            identityTypeDialog.dismiss();
            identityTypeDialog = null;
        }
        if(loginExitDialog != null){
            loginExitDialog.dismiss();
            loginExitDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through goBack and is consumed, so the step logic decides what
        // happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
