/*
 * Shows the phone-and-captcha step of a multi-step account flow and adapts its title, texts and
 * submit action to registInfo.type (2, 3, 4 or 5). The UserRegistTempInfo from the fragment
 * arguments is the shared state: onViewStateRestored copies it into the fields, and the next
 * button writes the trimmed inputs back into it before handing it on. The get-code button sends a
 * captcha, first checking the mobile against the third-party type when type is 2, and then starts
 * a 60-second countdown on the button. The next button either verifies the captcha on the server
 * or, for type 3, passes registInfo straight on; the host activity, cast to RegistListener,
 * receives it through onApprove.
 */
package com.ky.keyiwang.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.ServerActivity;
import com.ky.keyiwang.activity.WebViewActivity;
import com.ky.keyiwang.listener.RegistListener;
import com.ky.keyiwang.protocol.data.ResetPasswordStep1Response;
import com.ky.keyiwang.protocol.data.mode.UserRegistTempInfo;
import com.ky.keyiwang.utils.ValidatorUtils;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.NetworkUtil;

import java.util.HashMap;

/**
 * 手机号和验证码
 */

public class UserPhoneInfoFragment extends LazyBaseFragment implements View.OnClickListener {

    /**
     * Read from the arguments in createView and changed in place: onClick stores mobile and
     * captcha here, and verifyResetCode adds encryUserId before the object is passed to the
     * listener.
     */
    private UserRegistTempInfo registInfo;     //临时数据传递对象
    private TextView descriptionText;
    private ImageView cleanPhoneButton;
    private ImageView cleanCodeButton;
    private EditText phoneEdit;
    private TextView getCodeText;
    private EditText codeEdit;
    private TextView protocolText;
    private TextView contactText;
    private TextView nextButton;
    /**
     * Set in onAttach to the host activity; it receives the filled registInfo to move the flow on.
     */
    private RegistListener listener;    //监听器
    private TextView titleText;

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_phone_info_layout, null, false);
        // The key must match the one the host puts into the arguments; a missing key leaves
        // registInfo null, and the click handlers dereference it without a check.
        registInfo = (UserRegistTempInfo) getArguments().getSerializable("com.ky.keyiwang.object");
    }

    @Override
    protected void initView() {
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        descriptionText = (TextView) rootView.findViewById(R.id.tv_description);
        cleanPhoneButton = (ImageView) rootView.findViewById(R.id.iv_clean_phone);
        cleanPhoneButton.setOnClickListener(UserPhoneInfoFragment.this);
        cleanCodeButton = (ImageView) rootView.findViewById(R.id.iv_clean_code);
        cleanCodeButton.setOnClickListener(UserPhoneInfoFragment.this);
        phoneEdit = (EditText) rootView.findViewById(R.id.et_phone);
        phoneEdit.setCompoundDrawables(null, null, null, null);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each text change shows or hides the clear icon, so the icon appears only while
                // the field has content.
                if (!TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    cleanPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    cleanPhoneButton.setVisibility(View.GONE);
                }
            }
        });
        getCodeText = (TextView) rootView.findViewById(R.id.tv_get_check_code);
        getCodeText.setOnClickListener(UserPhoneInfoFragment.this);
        codeEdit = (EditText) rootView.findViewById(R.id.et_code);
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
                    cleanCodeButton.setVisibility(View.VISIBLE);
                } else {
                    cleanCodeButton.setVisibility(View.GONE);
                }
            }
        });
        protocolText = (TextView) rootView.findViewById(R.id.tv_protocol);
        String protocol = getResources().getString(R.string.login_protocol);
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        spannableBuilder.append(protocol);
        // Each protocol link starts at a "《" in the string resource; the fixed lengths of 11, 11
        // and 8 after it assume the wording of that resource, so changing the text needs matching
        // changes here.
        int spot = protocol.indexOf("《");
        ClickableSpan clickable1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebPage(ApiConfig.getInstance().memberProtocolUrl, getResources().getString(R.string.protocol_member));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.theme_color));
                ds.setUnderlineText(false);
            }
        };
        // Flags 0 are passed as the span flags; the span covers characters spot to spot+10
        // inclusive.
        spannableBuilder.setSpan(clickable1, spot, spot + 11, 0);
        // Searches again past the end of the first span so the second link does not land on the
        // first "《".
        spot = protocol.indexOf("《", spot + 11);
        ClickableSpan clickable2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebPage(ApiConfig.getInstance().serviceProtocolUrl, getResources().getString(R.string.protocol_service));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.theme_color));
                ds.setUnderlineText(false);
            }
        };
        spannableBuilder.setSpan(clickable2, spot, spot + 11, 0);
        // lastIndexOf picks the final "《" for the third link, whatever comes between it and the
        // second one.
        spot = protocol.lastIndexOf("《");
        ClickableSpan clickable3 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebPage(ApiConfig.getInstance().privacyProtocolUrl, getResources().getString(R.string.privacy_protocol));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.theme_color));
                ds.setUnderlineText(false);
            }
        };
        spannableBuilder.setSpan(clickable3, spot, spot + 8, 0);
        // Without LinkMovementMethod the ClickableSpans receive no touch events; the transparent
        // highlight hides the background flash when a link is pressed.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setHighlightColor(getResources().getColor(R.color.transparent));
        protocolText.setText(spannableBuilder, TextView.BufferType.SPANNABLE);
        contactText = (TextView) rootView.findViewById(R.id.tv_contact);
        spannableBuilder = new SpannableStringBuilder();
        String contactStr = "遇到问题？您可以联系客服";
        spannableBuilder.append(contactStr);
        ClickableSpan clickable4 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openServiceChat();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.domain_word_color));
                ds.setUnderlineText(true);
            }
        };
        //“联系客服”四个字可点击
        spannableBuilder.setSpan(clickable4, 8, 12, 0);
        contactText.setMovementMethod(LinkMovementMethod.getInstance());
        contactText.setHighlightColor(getResources().getColor(R.color.transparent));
        contactText.setText(spannableBuilder, TextView.BufferType.SPANNABLE);
        nextButton = (TextView) rootView.findViewById(R.id.tv_next_btn);
        nextButton.setOnClickListener(UserPhoneInfoFragment.this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // RegistListener.
        listener = (RegistListener) activity;   //转换监听器
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after initView, so the views exist. Saved values from registInfo overwrite
        // whatever the EditTexts restored themselves, and empty values clear the fields. Types
        // other than 2, 3, 4 and 5 keep the layout's default texts.
        if (null != registInfo) {
            if (!TextUtils.isEmpty(registInfo.mobile)) {
                phoneEdit.setText(registInfo.mobile);
            } else {
                phoneEdit.setText("");
            }
            if (!TextUtils.isEmpty(registInfo.captcha)) {
                codeEdit.setText(registInfo.captcha);
            } else {
                codeEdit.setText("");
            }
            // Example: type 5 hides both the description and the protocol links, because the step
            // confirms an existing account rather than registering one.
            switch (registInfo.type) {
                case 4:
                    titleText.setText("请完善注册信息");
                    descriptionText.setVisibility(View.GONE);
                    nextButton.setText("下一步");
                    break;
                case 5:
                    titleText.setText("确认账号");
                    descriptionText.setVisibility(View.GONE);
                    protocolText.setVisibility(View.GONE);
                    nextButton.setText("下一步");
                    break;
                case 2:
                case 3:
                    titleText.setText("请完善账号信息");
                    descriptionText.setVisibility(View.VISIBLE);
                    // Types 2 and 3 share the title and description and differ only in the button
                    // text: type 3 gets "确  定" and type 2 falls through to "下一步".
                    if (registInfo.type != 2) {
                        nextButton.setText("确  定");
                        break;
                    }
                    nextButton.setText("下一步");
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clean_phone:
                phoneEdit.setText("");
                cleanPhoneButton.setVisibility(View.GONE);
                break;
            case R.id.tv_get_check_code:
                // For type 2 the mobile is checked against the third-party type first, and
                // checkThirdParty sends the code only if that check succeeds.
                if (registInfo.type == 2) {
                    checkThirdParty();
                } else {
                    sendCheckCode();
                }
                break;
            case R.id.iv_clean_code:
                codeEdit.setText("");
                cleanCodeButton.setVisibility(View.GONE);
                break;
            case R.id.tv_next_btn:
                // checkInput only validates, and the inputs are copied into registInfo before any
                // request, so registInfo holds them even if the server call then fails.
                if (checkInput()) {
                    registInfo.mobile = phoneEdit.getText().toString().trim();
                    registInfo.captcha = codeEdit.getText().toString().trim();
                    // Types 4 and 2 verify the captcha on the server, 5 verifies it and fetches an
                    // encrypted user id, and 3 moves on with no server call. Any other type does
                    // nothing.
                    switch (registInfo.type) {
                        case 4:
                            submitCaptcha();
                            break;
                        case 5:
                            verifyResetCode();
                            break;
                        case 3:
                            if (null != listener) {
                                listener.onApprove(registInfo);
                            }
                            break;
                        case 2:
                            submitCaptcha();
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Drops the pending countdown tick so it cannot run against a destroyed view.
        getCodeText.removeCallbacks(countdownTask);
        super.onDestroyView();
    }

    /**
     * Seconds left before the get-code button is enabled again; 0 means no countdown is running.
     */
    private int countdownSeconds = 0;   //倒计时秒数
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Example: startCountdown shows 60, and each tick one second later shows 59, 58 and so
            // on down to 1. The tick that reaches 0 restores the request text and makes the button
            // clickable.
            countdownSeconds--;
            if (countdownSeconds > 0) {
                // The next tick is posted before the text is updated, so the chain runs until the
                // count reaches 0 or onDestroyView removes it.
                getCodeText.postDelayed(this, 1000);
                getCodeText.setText(String.format(getString(R.string.timer_count),
                        String.valueOf(countdownSeconds)));
            } else {
                getCodeText.setText(R.string.timer_request_code);
                getCodeText.setClickable(true);
            }
        }
    };

    /**
     * 打开网页
     *
     * @param url 网页地址
     */
    private void openWebPage(String url, String title) {
        // Without a network the page is not opened; a toast explains why instead.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.show(getActivity(), getResources().getString(R.string.exception_net_error));
            return;
        }
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("com.ky.keyiwang.string", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * 提交验证码
     */
    private void submitCaptcha() {
        String phone = phoneEdit.getText().toString().trim();
        // If the phone is invalid, nothing is sent and the method returns silently; the same guard
        // opens each request method here.
        if (!ValidatorUtils.isValidPhone(phone)) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", phoneEdit.getText().toString().trim());
        params.put("captcha", codeEdit.getText().toString().trim());
        // The verifyCodeType must match the one sendCheckCode used for this type (102 for 4, 104
        // for 2 and 3), so the server checks the captcha against the right purpose.
        if (registInfo.type == 4) {
            params.put("verifyCodeType", "102");
        } else if (registInfo.type == 2 || registInfo.type == 3) {
            params.put("verifyCodeType", "104");
        }
        params.put("isDel", "false");
        JsonRequest request = new JsonRequest();
        request.setParams(params);
        request.setResponseClass(BaseResponse.class);
        request.setUrl(ApiConfig.getInstance().verifyCaptchaUrl);
        // TaskUtil runs the request, and onComplete reports the result, with resultCode 1 meaning
        // success.
        TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int resultCode, KyException exception, Bundle info) {
                // Loading is dismissed on success and on failure alike; on success the listener
                // moves the flow to its next step.
                cancelLoading();
                if (resultCode == 1) {
                    //回调父界面
                    if (null != listener) {
                        listener.onApprove(registInfo);
                    }
                } else {
                    showNetworkError(resultCode, exception);
                }
            }
        });
        startTask(thread);
        trackThread(thread);
    }

    /**
     * 校验手机号和验证码输入
     */
    private boolean checkInput() {
        String phone = phoneEdit.getText().toString().trim();
        if (!ValidatorUtils.isValidPhone(phone)) {
            return false;
        }
        String codeTxt = codeEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(codeTxt)) {
            return true;
        } else {
            ToastUtil.show(getActivity(), R.string.please_input_check_code);
            return false;
        }
    }

    /**
     * 验证三方注册信息
     */

    private void checkThirdParty() {
        String phone = phoneEdit.getText().toString().trim();
        if (!ValidatorUtils.isValidPhone(phone)) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", phoneEdit.getText().toString().trim());
        params.put("thirdType", registInfo.thirdType);
        JsonRequest request = new JsonRequest();
        request.setParams(params);
        request.setResponseClass(BaseResponse.class);
        request.setUrl(ApiConfig.getInstance().checkThirdMobileUrl);
        TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int resultCode, KyException exception, Bundle info) {
                // On success the loading indicator is left up, because sendCheckCode starts right
                // away and its callback dismisses it. Only a failure dismisses it here.
                if (resultCode == 1) {
                    sendCheckCode();
                } else {
                    cancelLoading();
                    showNetworkError(resultCode, exception);
                }
            }
        });
        startTask(thread);
        trackThread(thread);
    }

    /**
     * 校验验证码并获取加密用户ID
     */
    private void verifyResetCode() {
        String phone = phoneEdit.getText().toString().trim();
        if (!ValidatorUtils.isValidPhone(phone)) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", phoneEdit.getText().toString().trim());
        params.put("captcha", codeEdit.getText().toString().trim());
        params.put("verifyCodeType", "103");
        JsonRequest request = new JsonRequest();
        request.setParams(params);
        request.setResponseClass(ResetPasswordStep1Response.class);
        request.setUrl(ApiConfig.getInstance().resetPasswordStep1Url);
        TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int resultCode, KyException exception, Bundle info) {
                cancelLoading();
                if (resultCode == 1) {
                    // The response is read from the request object; request must be effectively
                    // final for the anonymous callback to capture it.
                    ResetPasswordStep1Response responseData = (ResetPasswordStep1Response) request.getResponse();
                    // The flow goes on only when an encrypted user id came back; a success with no
                    // id shows nothing and does not call the listener.
                    if (null != responseData && null != responseData.data && !TextUtils.isEmpty(responseData.data.encry_user_id)) {
                        registInfo.encryUserId = responseData.data.encry_user_id;
                        //回调父界面
                        if (null != listener) {
                            listener.onApprove(registInfo);
                        }
                    }
                } else {
                    showNetworkError(resultCode, exception);
                }
            }
        });
        startTask(thread);
        trackThread(thread);
    }

    /**
     * 发送验证码
     */
    private void sendCheckCode() {
        String phone = phoneEdit.getText().toString().trim();
        if (!ValidatorUtils.isValidPhone(phone)) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", phoneEdit.getText().toString().trim());
        // Picks the captcha purpose by type: 102 for 4, 104 for 2 and 3, 103 for 5. Any other type
        // sends no verifyCodeType.
        if (registInfo.type == 4) {
            params.put("verifyCodeType", "102");
        } else if (registInfo.type == 2 || registInfo.type == 3) {
            params.put("verifyCodeType", "104");
        } else if (registInfo.type == 5) {
            params.put("verifyCodeType", "103");
        }
        params.put("appname", "示例APP");
        JsonRequest request = new JsonRequest();
        request.setParams(params);
        request.setResponseClass(BaseResponse.class);
        request.setUrl(ApiConfig.getInstance().sendCaptchaUrl);
        TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int resultCode, KyException exception, Bundle info) {
                cancelLoading();
                if (resultCode == 1) {
                    startCountdown();
                    ToastUtil.show(getActivity(), "发送成功！");
                } else {
                    // A failed send leaves the button clickable with no countdown, so the user can
                    // request again at once.
                    getCodeText.setClickable(true);
                    countdownSeconds = 0;
                    showNetworkError(resultCode, exception);
                }
            }
        });
        startTask(thread);
        trackThread(thread);
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // The button stays unclickable until the countdown task sees the count reach 0. The text
        // is set here first so the 60 shows at once, not a second late.
        getCodeText.setClickable(false);
        countdownSeconds = 60;
        getCodeText.setText(String.format(getString(R.string.timer_count), String.valueOf(countdownSeconds)));
        getCodeText.postDelayed(countdownTask, 1000);
    }

    /**
     * 打开客服窗口
     */
    private void openServiceChat() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ServerActivity.class);
        startActivity(intent);
    }

}
