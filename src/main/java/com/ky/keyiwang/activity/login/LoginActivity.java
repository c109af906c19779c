/*
 * Runs the login screen. A user signs in with a phone number plus a verification code, a phone
 * number plus a password, or a QQ, WeChat or Weibo authorization through ShareSDK. Each successful
 * server login, in login or loginByThirdParty, stores the phone, user id and login info.
 * getNimUser then fetches a NIM token, and loginNim signs in to NIM; only that last success
 * finishes the screen after a login. The fields phone and loginType are shared state: isInputValid
 * refreshes phone, so it must run before login, and loginType picks the visible fields, request
 * parameters, endpoint and error branches. Failures lead to a customer-service dialog, the
 * registration page or handleTaskError, and a registered receiver lets other components close the
 * screen.
 */
package com.ky.keyiwang.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.velmetia.middleplugin.task.GetNimUserResponse;
import com.velmetia.middleplugin.toast.LoginSession;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.ServerActivity;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.activity.WebViewActivity;
import com.ky.keyiwang.dialog.PromptDialog;
import com.ky.keyiwang.listener.ResultListener;
import com.ky.keyiwang.protocol.data.UserLoginResponse;
import com.ky.keyiwang.protocol.data.mode.UserRegistTempInfo;
import com.ky.keyiwang.utils.LogUtil2;
import com.ky.keyiwang.utils.UserLoginHelper;
import com.ky.keyiwang.utils.ValidatorUtils;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.KeyiLoginInfo;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.LoginStore;
import com.ky.syntask.utils.NetworkUtil;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;

public class LoginActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    private String TAG = LoginActivity.class.getSimpleName();
    /**
     * Trimmed phone number that server logins save on success. initViews seeds it from LoginStore
     * and isInputValid overwrites it, so loginByThirdParty saves whichever value was set last.
     */
    private String phone = "";
    private EditText phoneEdit;
    private ImageView cleanPhoneIcon;
    private EditText codeEdit;
    private ImageView cleanCodeIcon, showPasswordIcon;
    private EditText passwordEdit;
    private ImageView cleanPasswordIcon;
    /**
     * Only 1 and 2 are ever assigned here: the toggle in onClick flips between them and then
     * updateLoginMode redraws the form.
     */
    private int loginType = 2;//1.密码登录 2.验证码登录
    private TextView changeTypeView;
    private TextView forgetPasswordView;
    private TextView protocolView;
    private TextView loginButton;
    private TextView getCodeButton;
    /**
     * Seconds left before another code can be requested. startTimer sets it to 60 and a posted
     * Runnable counts it down; a failed code request resets it to 0.
     */
    private int countdown = 0;
    private ImageView qqIcon;
    private ImageView weixinIcon;
    private ImageView weiboIcon;
    /**
     * Tracks whether passwordEdit shows plain text; the eye icon branch in onClick flips it along
     * with the transformation method.
     */
    private boolean passwordVisible = false;
    /**
     * Kept only while a dialog is open: showServiceDialog reuses a non-null instance, and its
     * dismiss listener sets the field back to null.
     */
    private PromptDialog serviceDialog;
    private CloseReceiver closeReceiver;

    /**
     * Moves third-party authorization results onto the thread that created the activity. what 0
     * carries the profile Bundle built in authThirdParty and starts the server login; 1 and 2 only
     * show a failure or cancel toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bundle bundle = msg.getData();
                    String thirdType = bundle.getString("thirdType");
                    String userId = bundle.getString("userId");
                    String thirdName = bundle.getString("thirdName");
                    String thirdFacePhoto = bundle.getString("thirdFacePhoto");
                    String thirdSex = bundle.getString("thirdSex");
                    String openId = bundle.getString("openId");
                    loginByThirdParty(thirdType, userId, thirdName, thirdFacePhoto, thirdSex, openId);
                    break;
                case 1:
                    ToastUtil.show(LoginActivity.this, getString(R.string.auh_login_fail));
                    break;
                case 2:
                    ToastUtil.show(LoginActivity.this, getString(R.string.cancel_login));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView("", R.layout.user_login_activity_layout, "新用户注册", false, 0);
        setStatusBarColor(R.color.theme_color);
        // Registered here and unregistered in onDestroy, so any broadcast of
        // action.login.close.activity sent while this screen exists closes it.
        closeReceiver = new CloseReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.login.close.activity");
        registerReceiver(closeReceiver, intentFilter);
        initViews();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // The title's right button opens registration with status 4 and no prefilled identity
        // data.
        navigateToRegister(4, "", "", "", "", "", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }

    /**
     * 关闭业务页面
     */
    private class CloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action.login.close.activity".equals(intent.getAction())) {
                finish();
            }
        }
    }

    private void initViews() {
        // Reads the last saved phone before the views are bound; it is copied into phoneEdit
        // further down.
        phone = LoginStore.getPhone();
        cleanPhoneIcon = (ImageView) findViewById(R.id.iv_clean_phone);
        cleanPhoneIcon.setOnClickListener(this);
        cleanCodeIcon = (ImageView) findViewById(R.id.iv_clean_code);
        cleanCodeIcon.setOnClickListener(this);
        cleanPasswordIcon = (ImageView) findViewById(R.id.iv_clean_password);
        cleanPasswordIcon.setOnClickListener(this);

        phoneEdit = (EditText) findViewById(R.id.et_phone);
        phoneEdit.setCompoundDrawables(null, null, null, null);
        // Each of the three watchers shows its clear icon only while its field has text; the clear
        // branches in onClick empty the field and hide the icon again.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    cleanPhoneIcon.setVisibility(View.VISIBLE);
                } else {
                    cleanPhoneIcon.setVisibility(View.GONE);
                }
            }
        });
        getCodeButton = (TextView) findViewById(R.id.tv_get_check_code);
        getCodeButton.setOnClickListener(this);
        codeEdit = (EditText) findViewById(R.id.et_code);
        codeEdit.setCompoundDrawables(null, null, null, null);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(codeEdit.getText().toString())) {
                    cleanCodeIcon.setVisibility(View.VISIBLE);
                } else {
                    cleanCodeIcon.setVisibility(View.GONE);
                }
            }
        });
        showPasswordIcon = (ImageView) findViewById(R.id.iv_show_password);
        showPasswordIcon.setOnClickListener(this);
        passwordEdit = (EditText) findViewById(R.id.et_login_password);
        passwordEdit.setCompoundDrawables(null, null, null, null);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(passwordEdit.getText().toString())) {
                    cleanPasswordIcon.setVisibility(View.VISIBLE);
                } else {
                    cleanPasswordIcon.setVisibility(View.GONE);
                }
            }
        });
        changeTypeView = (TextView) findViewById(R.id.tv_change_type);
        changeTypeView.setOnClickListener(this);
        forgetPasswordView = (TextView) findViewById(R.id.tv_login_forget_password);
        forgetPasswordView.setOnClickListener(this);
        protocolView = (TextView) findViewById(R.id.tv_protocol);
        loginButton = (TextView) findViewById(R.id.tv_login_btn);
        loginButton.setOnClickListener(this);
        // A remembered phone prefills the field and moves focus to passwordEdit instead of leaving
        // it on the phone field.
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
            passwordEdit.requestFocus();
        }
        qqIcon = (ImageView) findViewById(R.id.iv_login_qq);
        weixinIcon = (ImageView) findViewById(R.id.iv_login_weixin);
        weiboIcon = (ImageView) findViewById(R.id.iv_login_weibo);
        qqIcon.setOnClickListener(this);
        weixinIcon.setOnClickListener(this);
        weiboIcon.setOnClickListener(this);
        // The agreement text must contain three 《 marks, because the spans use fixed lengths of
        // 11, 11 and 8 characters. They start at the first mark, at the next mark found after the
        // first span, and at the last mark. For example, with the first mark at index 7, the first
        // span covers 7 to 18 and the second search starts at 18.
        String agreement = getResources().getString(R.string.login_protocol);
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(agreement);
        //注册协议部分文字的颜色
        int selectStart = agreement.indexOf("《");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebView(ApiConfig.getInstance().memberProtocolUrl, getResources().getString(R.string.protocol_member));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.theme_color));
                ds.setUnderlineText(false);
            }
        };
        // Tapping this span opens the member protocol page through openWebView, which first checks
        // that a network is available.
        spannableString.setSpan(clickableSpan, selectStart, selectStart + 11, 0);

        // Searching from the end of the first span skips the first title, so the mark found here
        // is the second one.
        selectStart = agreement.indexOf("《", selectStart + 11);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebView(ApiConfig.getInstance().serviceProtocolUrl, getResources().getString(R.string.protocol_service));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.theme_color));
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan2, selectStart, selectStart + 11, 0);

        // lastIndexOf takes the final mark, which is the third title only when the text holds
        // exactly three marks.
        selectStart = agreement.lastIndexOf("《");
        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebView(ApiConfig.getInstance().privacyProtocolUrl, getResources().getString(R.string.privacy_protocol));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.theme_color));
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan3, selectStart, selectStart + 8, 0);

        // LinkMovementMethod delivers taps to the ClickableSpans; without it the titles would be
        // colored but not clickable.
        protocolView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps a tapped title from showing a selection background.
        protocolView.setHighlightColor(getResources().getColor(R.color.transparent));
        protocolView.setText(spannableString, TextView.BufferType.SPANNABLE);
        // Applies the default code mode; it must come after changeTypeView, forgetPasswordView and
        // protocolView are bound, since it changes their text and visibility.
        updateLoginMode(loginType);
    }

    @Override
    public void onClick(View v) {
        String type;
        String name;
        // For the three platform icons, type is the thirdType string sent to the server and
        // decides how authThirdParty reads ids, and name is the ShareSDK platform name.
        switch (v.getId()) {
            case R.id.tv_login_forget_password: {
                // The same link acts per mode: in code mode it opens the service page, and in
                // password mode it opens registration with status 5.
                if (loginType == 2) {
                    openServerPage();
                } else {
                    navigateToRegister(5, "", "", "", "", "", "");
                }
                break;
            }
            case R.id.iv_clean_phone:
                phoneEdit.setText("");
                // Emptying the text also fires the watcher, which hides the icon too, so the
                // explicit hide only repeats that.
                cleanPhoneIcon.setVisibility(View.GONE);
                break;
            case R.id.tv_get_check_code:
                requestCheckCode();
                break;
            case R.id.iv_clean_code:
                codeEdit.setText("");
                cleanCodeIcon.setVisibility(View.GONE);
                break;
            case R.id.iv_clean_password:
                passwordEdit.setText("");
                cleanPasswordIcon.setVisibility(View.GONE);
                break;
            case R.id.iv_show_password: {
                if (passwordVisible) {
                    showPasswordIcon.setImageResource(R.drawable.ic_password_gone);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisible = false;
                } else {
                    showPasswordIcon.setImageResource(R.drawable.ic_password_visible);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible = true;
                }
                // Moves the cursor back to the end of the text after the transformation method
                // changes.
                passwordEdit.setSelection(passwordEdit.getText().toString().length());
                break;
            }
            case R.id.tv_change_type:
                if (loginType == 1) {
                    loginType = 2;
                } else {
                    loginType = 1;
                }
                updateLoginMode(loginType);
                break;
            case R.id.tv_login_btn:
                hideSoftInput();
                // isInputValid also refreshes the phone field that login sends, so validation must
                // stay before the request.
                if (isInputValid()) {
                    login();
                }
                break;
            case R.id.iv_login_qq:
                type = "qq";
                name = QQ.NAME;
                authThirdParty(type, name);
                break;
            case R.id.iv_login_weixin:
                type = "wechat";
                name = Wechat.NAME;
                authThirdParty(type, name);
                break;
            case R.id.iv_login_weibo:
                type = "weibo";
                name = SinaWeibo.NAME;
                authThirdParty(type, name);
                break;
        }
    }

    private boolean isInputValid() {
        // The trimmed phone is stored even when it is rejected; this method shows no toast of its
        // own for an invalid number.
        phone = phoneEdit.getText().toString().trim();
        if (!ValidatorUtils.isValidPhone(phone)) {
            return false;
        }
        // Code mode only requires a non-empty code; password mode checks for emptiness first and
        // then the length.
        if (loginType == 2) {
            if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                ToastUtil.show(this, R.string.please_input_check_code);
                return false;
            }
        } else {
            if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                ToastUtil.show(this, R.string.please_input_password);
                return false;
            }
            // Length is measured on the untrimmed text, from 6 to 16 inclusive: a 5-character
            // password is rejected and a 16-character one is accepted.
            if (passwordEdit.getText().toString().length() < 6 || passwordEdit.getText().toString().length() > 16) {
                ToastUtil.show(this, R.string.password_lenght_tip);
                return false;
            }
        }
        return true;
    }

    /**
     * 账号登录
     */
    private void login() {
        // Sends mobile plus either password or captcha. Parameters and URL are both chosen by the
        // same loginType == 1 test, so they always match.
        HashMap<String, String> param = new HashMap<>();
        param.put("mobile", phone);
        if (loginType == 1) {
            param.put("password", passwordEdit.getText().toString());
        } else {
            param.put("captcha", codeEdit.getText().toString());
        }
        JsonRequest jsonRequest = new JsonRequest();
        jsonRequest.setParams(param);
        jsonRequest.setResponseClass(UserLoginResponse.class);
        if (loginType == 1) {
            jsonRequest.setUrl(ApiConfig.getInstance().passwordLoginUrl);
        } else {
            jsonRequest.setUrl(ApiConfig.getInstance().codeLoginUrl);
        }
        // On success the loading indicator stays up; getNimUser dismisses it when the token
        // request finishes, so the whole chain shows one indicator.
        TaskUtil.TaskThread taskThread = TaskUtil.execute(jsonRequest, (code, e, params) -> {
            if (code == 1) {
                //验证成功
                LoginStore.savePhone(phone);
                UserLoginResponse userResponse = (UserLoginResponse) jsonRequest.getResponse();
                if (userResponse != null && userResponse.data != null) {
                    LoginStore.saveUserId(userResponse.data.user_id);
                    UserLoginHelper.saveLoginInfo(userResponse.data);
                    getNimUser();
                } else {
                    // Missing data ends the flow with the indicator closed and no message shown.
                    dismissLoading();
                }
            } else {
                dismissLoading();
                // -5 and -4 show the customer-service dialog with the server message. 3 during
                // code login, with an encrypted mobile returned, opens the register page with
                // status 1. Any other failure goes to handleTaskError.
                if (code == -5 || code == -4) {
                    showServiceDialog(e.getMessage());
                } else if (code == 3 && loginType == 2) {
                    UserLoginResponse userResponse = (UserLoginResponse) jsonRequest.getResponse();
                    if (userResponse != null && userResponse.data != null && !TextUtils.isEmpty(userResponse.data.encry_mobile)) {
                        navigateToRegister(1, userResponse.data.encry_mobile, "", "", "", "", "");
                    } else {
                        handleTaskError(code, e);
                    }
                } else {
                    handleTaskError(code, e);
                }
            }
        });
        showLoading(taskThread);
        addThread(taskThread);
    }

    /**
     * 隐藏输入法
     */
    private void hideSoftInput() {
        // Acts only when the window's soft input mode is not the hidden state and a focused view
        // with a window token exists, because hideSoftInputFromWindow needs that token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 请求验证码
     */
    private void requestCheckCode() {
        // An invalid phone stops here, with no request, no loader and no change to the button.
        if (!ValidatorUtils.isValidPhone(phoneEdit.getText().toString().trim())) {
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("mobile", phoneEdit.getText().toString().trim());
        // verifyCodeType and appname are fixed values sent with every code request.
        param.put("verifyCodeType", "101");
        param.put("appname", "示例平台APP");
        JsonRequest jsonRequest = new JsonRequest();
        jsonRequest.setParams(param);
        jsonRequest.setResponseClass(BaseResponse.class);
        jsonRequest.setUrl(ApiConfig.getInstance().sendCodeUrl);
        TaskUtil.TaskThread taskThread = TaskUtil.execute(jsonRequest, (code, e, params) -> {
            // On success startTimer locks the button for the countdown. On failure the button is
            // made clickable and countdown is reset, so the user can retry at once.
            dismissLoading();
            if (code == 1) {
                startTimer();
                ToastUtil.show(this, "发送成功！");
            } else {
                getCodeButton.setClickable(true);
                countdown = 0;
                handleTaskError(code, e);
            }
        });
        showLoading(taskThread);
        addThread(taskThread);
    }

    /**
     * 打开客服页面
     */
    private void openServerPage() {
        Intent intent = new Intent();
        intent.setClass(this, ServerActivity.class);
        startActivity(intent);
    }

    /**
     * 导航到注册页
     *
     * @param status        注册页类型
     * @param encryMobile   加密手机号
     * @param thirdType     第三方登录类型
     * @param thirdId       第三方账号ID
     * @param thirdName     第三方昵称
     * @param thirdFacePhoto 第三方头像
     * @param thirdSex      第三方性别
     */
    private void navigateToRegister(int status, String encryMobile, String thirdType, String thirdId, String thirdName, String thirdFacePhoto, String thirdSex) {
        // Every route into registration passes through here with a status number. 1 comes after
        // code login returns an encrypted mobile, 2 and 3 come from third-party login, 4 from the
        // right title button, and 5 from the forgot-password link in password mode. Fields that do
        // not apply are passed as empty strings.
        UserRegistTempInfo userRegistTempInfo = new UserRegistTempInfo();
        userRegistTempInfo.type = status;
        userRegistTempInfo.encryMobile = encryMobile;
        userRegistTempInfo.thirdType = thirdType;
        userRegistTempInfo.thirdId = thirdId;
        userRegistTempInfo.thirdName = thirdName;
        userRegistTempInfo.thirdFacePhoto = thirdFacePhoto;
        userRegistTempInfo.thirdSex = thirdSex;
        Intent intent = new Intent();
        intent.putExtra("com.ky.keyiwang.object", userRegistTempInfo);
        intent.setClass(this, UserIdentityInfoActivity.class);
        startActivity(intent);
    }

    /**
     * 登录云信
     */
    private void loginNim(final KeyiLoginInfo loginInfo) {
        // Only onSuccess finishes the activity. It publishes the session, broadcasts
        // action.login.success and returns RESULT_OK. onFailed and onException clear the stored
        // login info and show a message, so the user stays on this page and can try again.
        NimUIKit.login(new LoginInfo(loginInfo.userId, loginInfo.token), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                LogUtil2.log(TAG, "网易云账号登录成功");
                LoginSession.login(loginInfo);
                Intent intent2 = new Intent("action.login.success");
                sendBroadcast(intent2);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(int code) {
                LogUtil2.log(TAG, "网易云账号登录失败");
                UserUtil.saveLoginInfo(null);
                ToastUtil.show(LoginActivity.this, "网易云账号登录失败");
            }

            @Override
            public void onException(Throwable exception) {
                UserUtil.saveLoginInfo(null);
                ToastUtil.show(LoginActivity.this, "网易云账号登录失败");
            }
        });
    }

    /**
     * 第三方账号登录
     */
    private void loginByThirdParty(String thirdType, String userId, String thirdName, String thirdFacePhoto, String thirdSex, String openId) {
        // openId is empty unless the platform is QQ, and thirdId holds the id picked per platform
        // in authThirdParty.
        HashMap<String, String> param = new HashMap<>();
        param.put("thirdType", thirdType);
        param.put("thirdId", userId);
        param.put("openId", openId);
        JsonRequest jsonRequest = new JsonRequest();
        jsonRequest.setParams(param);
        jsonRequest.setResponseClass(UserLoginResponse.class);
        jsonRequest.setUrl(ApiConfig.getInstance().thirdLoginUrl);
        TaskUtil.TaskThread taskThread = TaskUtil.execute(jsonRequest, (code, e, params) -> {
            if (code == 1) {
                //验证成功
                LoginStore.savePhone(phone);
                UserLoginResponse userResponse = (UserLoginResponse) jsonRequest.getResponse();
                if (userResponse != null && userResponse.data != null) {
                    LoginStore.saveUserId(userResponse.data.user_id);
                    UserLoginHelper.saveLoginInfo(userResponse.data);
                    getNimUser();
                } else {
                    dismissLoading();
                }
            } else {
                dismissLoading();
                // Failure handling: -3 shows the service dialog, and 2 opens registration with
                // status 2 carrying the profile. -2 with a user_id in the body saves the login
                // info and opens registration with status 3. Any other code goes to
                // handleTaskError.
                if (code == -3) {
                    showServiceDialog(e.getMessage());
                } else if (code == 2) {
                    navigateToRegister(2, "", thirdType, userId, thirdName, thirdFacePhoto, thirdSex);
                } else if (code == -2) {
                    // If the -2 body lacks a user_id, the code falls back to handleTaskError, so
                    // status 3 registration opens only after the login info has been saved.
                    UserLoginResponse userResponse = (UserLoginResponse) jsonRequest.getResponse();
                    if (userResponse != null && userResponse.data != null && !TextUtils.isEmpty(userResponse.data.user_id)) {
                        UserLoginHelper.saveLoginInfo(userResponse.data);
                        navigateToRegister(3, "", thirdType, userId, thirdName, thirdFacePhoto, thirdSex);
                    } else {
                        handleTaskError(code, e);
                    }
                } else {
                    handleTaskError(code, e);
                }
            }
        });
        showLoading(taskThread);
        addThread(taskThread);
    }

    /**
     * 第三方授权
     */
    private void authThirdParty(final String type, String platformName) {
        // Results arrive in the overridden callbacks below, which post to handler instead of
        // calling loginByThirdParty themselves.
        new PlatformAuthorizer(getApplicationContext(), platformName) {
            @Override
            public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
                if (plat != null) {
                    PlatformDb db = plat.getDb();
                    if (db != null) {
                        String userId = "";
                        // Weibo uses the platform user id as thirdId, while QQ and WeChat use the
                        // stored unionid entry; only QQ also sends its user id as openId.
                        if ("weibo".equals(type)) {
                            userId = db.getUserId();
                        } else {
                            userId = db.get("unionid");
                        }
                        String openId = "";
                        if ("qq".equals(type)) {
                            openId = db.getUserId();
                        }
                        String thirdName = db.getUserName();
                        String thirdFacePhoto = db.getUserIcon();
                        String userGender = db.getUserGender();
                        // Gender is mapped as m to 1 and f to 2; anything else, or an empty value,
                        // stays 0.
                        String thirdSex = "0";//未知
                        if (!TextUtils.isEmpty(userGender)) {
                            if ("m".equals(userGender)) {
                                thirdSex = "1";//男
                            } else if ("f".equals(userGender)) {
                                thirdSex = "2";//女
                            }
                        }
                        // An empty id posts nothing, so no request starts and no toast appears for
                        // that case.
                        if (!TextUtils.isEmpty(userId)) {
                            Message message = handler.obtainMessage();
                            message.what = 0;
                            Bundle bundle = new Bundle();
                            bundle.putString("userId", userId);
                            bundle.putString("openId", openId);
                            bundle.putString("thirdType", type);
                            bundle.putString("thirdName", thirdName);
                            bundle.putString("thirdFacePhoto", thirdFacePhoto);
                            bundle.putString("thirdSex", thirdSex);
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }
                }
            }

            @Override
            public void onError(Platform plat, int action, Throwable t) {
                // Error and cancel both post their toast message first and then call
                // removeAccount(true) on the platform.
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
                plat.removeAccount(true);
            }

            @Override
            public void onCancel(Platform plat, int action) {
                Message message = handler.obtainMessage();
                message.what = 2;
                handler.sendMessage(message);
                plat.removeAccount(true);
            }
        };
    }

    /**
     * 打开web页面
     */
    private void openWebView(String url, String title) {
        // With no network, no page opens and only a toast is shown.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(this, getString(R.string.exception_net_error));
            return;
        }
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("com.ky.keyiwang.string", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * 更新登录模式
     */
    private void updateLoginMode(int type) {
        // Code mode (2) shows the code request row, the code input and the protocol text and hides
        // the password row; any other value shows the password layout instead. The text of the
        // forgot link changes to match the different action onClick gives it in each mode.
        if (type == 2) {
            changeTypeView.setText("使用密码登录");
            findViewById(R.id.ll_get_code).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_code).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_password).setVisibility(View.GONE);
            forgetPasswordView.setText("收不到验证码？");
            protocolView.setVisibility(View.VISIBLE);
        } else {
            changeTypeView.setText("使用验证码登录");
            findViewById(R.id.ll_get_code).setVisibility(View.GONE);
            findViewById(R.id.ll_code).setVisibility(View.GONE);
            findViewById(R.id.ll_password).setVisibility(View.VISIBLE);
            forgetPasswordView.setText("忘记密码？");
            protocolView.setVisibility(View.GONE);
        }
    }

    /**
     * 联系客服弹窗
     */
    private void showServiceDialog(String exceptionMessage) {
        // An open dialog is reused and refilled, so a second error replaces the text instead of
        // stacking another dialog.
        if (serviceDialog == null) {
            serviceDialog = new PromptDialog(this);
        }
        serviceDialog.setContentText(exceptionMessage);
        serviceDialog.setLeftText(getResources().getString(R.string.common_cancel));
        serviceDialog.setRightText("联系客服");
        serviceDialog.setRightColor(getResources().getColor(R.color.theme_color));
        serviceDialog.setCallback(new ResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                openServerPage();
            }

            @Override
            public void cancel() {
            }
        });
        // Clearing the field on dismiss makes the next call build a new dialog with a new
        // callback.
        serviceDialog.setOnDismissListener(dialog -> serviceDialog = null);
        serviceDialog.show();
    }

    /**
     * 获取云信账号接口
     */
    private void getNimUser() {
        // Sends no parameters and is only called after a server login has saved the login info.
        HashMap<String, String> param = new HashMap<>();
        JsonRequest jsonRequest = new JsonRequest();
        jsonRequest.setParams(param);
        jsonRequest.setResponseClass(GetNimUserResponse.class);
        jsonRequest.setUrl(ApiConfig.getInstance().nimUserUrl);
        TaskUtil.TaskThread taskThread = TaskUtil.execute(jsonRequest, (code, e, params) -> {
            // Closes the indicator that login or loginByThirdParty left open; this request does
            // not show one of its own.
            dismissLoading();
            if (code == 1) {
                GetNimUserResponse response = (GetNimUserResponse) jsonRequest.getResponse();
                if (response != null && response.data != null && !TextUtils.isEmpty(response.data.token)) {
                    // Writes the token into the object UserUtil.getUserInfo returns and passes
                    // that same object on, so loginNim uses its userId with the new token.
                    UserUtil.getUserInfo().token = response.data.token;
                    loginNim(UserUtil.getUserInfo());
                } else {
                    // Both failure branches clear the saved login info, undoing what the server
                    // login step stored.
                    UserUtil.saveLoginInfo(null);
                    ToastUtil.show(this, "获取网易云Token失败");
                }
            } else {
                UserUtil.saveLoginInfo(null);
                handleTaskError(code, e);
            }
        });
        // Unlike the other requests, this task is not passed to showLoading, since the earlier
        // indicator is still showing.
        addThread(taskThread);
    }

    /**
     * 开始验证码计时
     */
    private void startTimer() {
        // The button stays unclickable for the whole countdown. It starts at 60 and ticks once per
        // second: after the first second it reads 59, and after the sixtieth countdown reaches 0,
        // the request text returns and the button can be clicked again.
        getCodeButton.setClickable(false);
        countdown = 60;
        getCodeButton.setText(String.format(getString(R.string.timer_count), String.valueOf(countdown)));
        getCodeButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                countdown--;
                if (countdown > 0) {
                    // The next tick is posted before the label is updated; the Runnable reposts
                    // itself only while countdown is still above 0.
                    getCodeButton.postDelayed(this, 1000);
                    getCodeButton.setText(String.format(getString(R.string.timer_count), String.valueOf(countdown)));
                } else {
                    getCodeButton.setText(R.string.timer_request_code);
                    getCodeButton.setClickable(true);
                }
            }
        }, 1000);
    }
}
