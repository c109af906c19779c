/*
 * Drives one screen of a phone-number change flow, with three modes chosen by the "type" argument.
 * In mode 1 the stored mobile is shown read-only and a code check returns an encrypted user id to
 * the host activity. In mode 2 a new number is submitted with that id. In mode 3 a new number is
 * submitted with a password and a code. The host activity must implement SelectListener, and it
 * receives each result and each mode-switch request through it. All three modes share one layout
 * and one resend countdown.
 */
package com.ky.keyiwang.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.listener.SelectListener;
import com.ky.keyiwang.protocol.data.ResetPasswordStep1Response;
import com.ky.keyiwang.protocol.data.mode.ResetPasswordStep1Info;
import com.ky.keyiwang.utils.ValidatorUtils;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;

import java.util.HashMap;

public class ChangeMobileFragment extends LazyBaseFragment implements View.OnClickListener{

    /**
     * Inputs for the phone number, the password (shown only in mode 3) and the SMS code.
     */
    private EditText phoneEdit,
                        passwordEdit,
                        codeEdit;
    /**
     * Each clear icon is shown only while its field has text, and the show icon toggles the
     * password between masked and plain.
     */
    private ImageView cleanPhoneIcon,
                        cleanPasswordIcon,
                        showPasswordIcon,
                        cleanCodeIcon;
    private TextView checkCodeButton,
                        nextButton,
                        switchButton;

    /**
     * The host activity, cast in onAttach, which receives each result and mode-switch request.
     */
    private SelectListener callback;
    /**
     * Set from the "type" argument: 1 checks the current number by code, 2 submits a new number
     * with a code, and 3 submits a new number with a password and a code. Any other value matches
     * no branch, so the submit button then does nothing.
     */
    private int stepType=1;
    /**
     * Seconds left before a new code may be requested, where 0 means no countdown is running.
     */
    private int  countdownSeconds=0;
    /**
     * Runs once per second after startCountdown. It decrements first and reposts only while the
     * count is above zero. From 60 it shows 59, 58 and so on down to 1, and on the sixtieth tick
     * it restores the request label and makes the button clickable again.
     */
    private Runnable countdownRunnable=new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            if(countdownSeconds>0){
                checkCodeButton.postDelayed(this,1000);
                checkCodeButton.setText(String.format(getString(R.string.timer_count),
                        String.valueOf(countdownSeconds)));
            }else{
                checkCodeButton.setText(R.string.timer_request_code);
                checkCodeButton.setClickable(true);
            }
        }
    };
    private boolean passwordVisible=false;
    private String encryUserId="";

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.change_mobile_fragment_layout,null,false);
        // getInt returns 0 when "type" is missing, which leaves the fragment in no mode, and
        // missing arguments throw here.
        stepType=getArguments().getInt("type");
    }

    /**
     * Supplies the id that mode 2 sends as encryUserId. If this is never called, an empty string
     * is sent.
     */
    public void setEncryUserId(String value){
        encryUserId=value;
    }

    @Override
    protected void initView() {
        cleanPasswordIcon= (ImageView) rootView.findViewById(R.id.iv_clean_password);
        cleanPasswordIcon.setOnClickListener(this);
        passwordEdit = (EditText) rootView.findViewById(R.id.et_login_password);
        // Clears any compound drawables set in the layout, so only the separate icon views
        // decorate the field.
        passwordEdit.setCompoundDrawables(null,null,null,null);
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
        showPasswordIcon= (ImageView) rootView.findViewById(R.id.iv_show_password);
        showPasswordIcon.setOnClickListener(this);
        cleanPhoneIcon= (ImageView) rootView.findViewById(R.id.iv_clean_phone);
        cleanPhoneIcon.setOnClickListener(this);
        cleanCodeIcon=(ImageView)rootView.findViewById(R.id.iv_clean_code);
        cleanCodeIcon.setOnClickListener(this);
        phoneEdit=(EditText)rootView.findViewById(R.id.et_phone);
        phoneEdit.setCompoundDrawables(null,null,null,null);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // In mode 1 the number is fixed and its clear icon stays hidden, so the watcher
                // leaves the icon alone there.
                if(stepType!=1){
                    if(!TextUtils.isEmpty(phoneEdit.getText().toString())){
                        cleanPhoneIcon.setVisibility(View.VISIBLE);
                    }else{
                        cleanPhoneIcon.setVisibility(View.GONE);
                    }
                }
            }
        });
        checkCodeButton=(TextView)rootView.findViewById(R.id.tv_get_check_code);
        checkCodeButton.setOnClickListener(this);
        codeEdit=(EditText)rootView.findViewById(R.id.et_code);
        codeEdit.setCompoundDrawables(null,null,null,null);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(codeEdit.getText().toString())){
                    cleanCodeIcon.setVisibility(View.VISIBLE);
                }else{
                    cleanCodeIcon.setVisibility(View.GONE);
                }
            }
        });
        nextButton=(TextView)rootView.findViewById(R.id.tv_next_btn);
        nextButton.setOnClickListener(this);
        switchButton=(TextView)rootView.findViewById(R.id.tv_switch);
        switchButton.setOnClickListener(this);
        // Configures the one layout per mode. The labels read "Next step", "Confirm", "change via
        // password verification" and "change via phone verification".
        if(stepType==1) {
            rootView.findViewById(R.id.ll_password).setVisibility(View.GONE);
            nextButton.setText("下一步");
            switchButton.setVisibility(View.VISIBLE);
            switchButton.setText("通过密码验证方式修改>>");
            cleanPhoneIcon.setVisibility(View.GONE);
            // Mode 1 always uses the stored mobile, and disabling focus keeps the user from
            // editing it.
            phoneEdit.setText(UserUtil.getMobile());
            phoneEdit.setFocusable(false);
            phoneEdit.setFocusableInTouchMode(false);
        }else if(stepType==2) {
            rootView.findViewById(R.id.ll_password).setVisibility(View.GONE);
            nextButton.setText("确  定");
            switchButton.setVisibility(View.GONE);
            switchButton.setText("");
        }else if(stepType==3){
            rootView.findViewById(R.id.ll_password).setVisibility(View.VISIBLE);
            nextButton.setText("确  定");
            switchButton.setVisibility(View.VISIBLE);
            switchButton.setText("通过手机验证方式修改>>");
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement SelectListener.
        callback=(SelectListener)activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_clean_code:
                codeEdit.setText("");
                cleanCodeIcon.setVisibility(View.GONE);
                break;
            case R.id.iv_clean_password:
                passwordEdit.setText("");
                cleanPasswordIcon.setVisibility(View.GONE);
                break;
            case R.id.iv_clean_phone:
                phoneEdit.setText("");
                cleanPhoneIcon.setVisibility(View.GONE);
                break;
            case R.id.iv_show_password:
                if(passwordVisible){
                    showPasswordIcon.setImageResource(R.drawable.ic_password_gone);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisible=false;
                }else{
                    showPasswordIcon.setImageResource(R.drawable.ic_password_visible);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible=true;
                }
                // Moves the cursor back to the end of the text after the transformation method is
                // swapped.
                passwordEdit.setSelection(passwordEdit.getText().toString().length());
                break;
            case R.id.tv_get_check_code:
                sendCheckCode();
                break;
            case R.id.tv_next_btn:
                // checkInputs runs before every submit, so each submit method may assume non-empty
                // inputs for its mode.
                if(!checkInputs()){
                    return;
                }
                if(stepType==1){
                    submitVerifyCode();
                }else if(stepType==2){
                    submitNewMobile();
                }else if(stepType==3){
                    submitPasswordVerify();
                }
                break;
            // Clears all three fields and passes the current mode to the host, which decides which
            // screen to show next. Nothing happens if no host is attached.
            case R.id.tv_switch:
                if(callback!=null){
                    passwordEdit.setText("");
                    phoneEdit.setText("");
                    codeEdit.setText("");
                    callback.onIndexSelected(stepType);
                }
                break;
        }
    }

    //***************************************协议调用********************************************************************************

    /**
     * 发送验证码
     */
    private void sendCheckCode(){
        // Returns before the button is disabled, so an invalid number leaves the button usable.
        if(!ValidatorUtils.isValidPhone(phoneEdit.getText().toString().trim())){
            return;
        }
        HashMap<String,String> params=new HashMap<>();
        params.put("mobile",phoneEdit.getText().toString().trim());
        // The code type depends on the mode: mode 1 sends 105, and modes 2 and 3 send 106. Any
        // other mode sends no code type.
        if(stepType==1){
            params.put("verifyCodeType","105");
        }else if(stepType==2||stepType==3){
            params.put("verifyCodeType","106");
        }
        params.put("appname","ExampleApp");
        // Disabled before the request so repeated taps cannot send duplicate requests. The failure
        // branch below re-enables it, and success hands it to the countdown.
        checkCodeButton.setClickable(false);
        JsonRequest request=new JsonRequest();
        request.setParams(params);
        request.setResponseClass(BaseResponse.class);
        request.setUrl(ApiConfig.getInstance().sendCheckCodeUrl);
        // Result code 1 means success, and any other code is reported through showNetworkError.
        TaskUtil.TaskThread task= TaskUtil.execute(request, (code, error, args) -> {
            cancelLoading();
            if(code==1){
                startCountdown();
                ToastUtil.show(getActivity(),"发送成功！");
            }else{
                checkCodeButton.setClickable(true);
                countdownSeconds=0;
                showNetworkError(code,error);
            }
        });
        startTask(task);
        trackThread(task);
    }

    /**
     * Disables the button and shows 60 at once, then schedules the first tick one second later.
     * The earlier callback is removed first so that two runnables never tick at the same time and
     * count down twice as fast.
     */
    private void startCountdown(){
        checkCodeButton.setClickable(false);
        countdownSeconds=60;
        checkCodeButton.setText(String.format(getString(R.string.timer_count),
                String.valueOf(countdownSeconds)));
        checkCodeButton.removeCallbacks(countdownRunnable);
        checkCodeButton.postDelayed(countdownRunnable,1000);
    }

    @Override
    public void onDestroyView() {
        // Stops the pending tick so the runnable does not update the button after the view is
        // destroyed.
        checkCodeButton.removeCallbacks(countdownRunnable);
        super.onDestroyView();
    }

    //校验当前手机验证码
    private void submitVerifyCode(){
        if(!ValidatorUtils.isValidPhone(phoneEdit.getText().toString().trim())){
            return;
        }
        HashMap<String,String> params=new HashMap<>();
        params.put("mobile",phoneEdit.getText().toString().trim());
        params.put("captcha",codeEdit.getText().toString().trim());
        params.put("verifyCodeType","105");
        JsonRequest request=new JsonRequest();
        request.setParams(params);
        request.setResponseClass(ResetPasswordStep1Response.class);
        request.setUrl(ApiConfig.getInstance().resetPasswordStep1Url);
        TaskUtil.TaskThread task= TaskUtil.execute(request, (code, error, args) -> {
            cancelLoading();
            if(code==1){
                ResetPasswordStep1Response response= (ResetPasswordStep1Response) request.getResponse();
                if(response!=null){
                    ResetPasswordStep1Info data=response.data;
                    // A successful response with no data or an empty encry_user_id gives no
                    // feedback and does not advance the flow.
                    if(data!=null&&!TextUtils.isEmpty(data.encry_user_id)){
                        String id=response.data.encry_user_id;
                        if(callback!=null){
                            // The host receives the id, which mode 2 then needs through
                            // setEncryUserId.
                            callback.onValueSelected(id);
                        }
                    }
                }
            }else{
                showNetworkError(code,error);
            }
        });
        startTask(task);
        trackThread(task);
    }

    /**
     * Mode 2 submit: it sends the new number, the code and the id from mode 1.
     */
    private void submitNewMobile(){
        if(!ValidatorUtils.isValidPhone(phoneEdit.getText().toString().trim())){
            return;
        }
        HashMap<String,String> params=new HashMap<>();
        params.put("mobile",phoneEdit.getText().toString().trim());
        params.put("captcha",codeEdit.getText().toString().trim());
        params.put("encryUserId",encryUserId);
        JsonRequest request=new JsonRequest();
        request.setParams(params);
        request.setResponseClass(BaseResponse.class);
        request.setUrl(ApiConfig.getInstance().changeMobileUrl);
        TaskUtil.TaskThread task= TaskUtil.execute(request, (code, error, args) -> {
            cancelLoading();
            if(code==1){
                // On success the number is read again from the field and stored locally before the
                // host is told the new number.
                UserUtil.saveMobile(phoneEdit.getText().toString().trim());
                ToastUtil.show(getActivity(),"更换成功！");
                if(callback!=null){
                    callback.onTextChanged(phoneEdit.getText().toString().trim());
                }
            }else{
                showNetworkError(code,error);
            }
        });
        startTask(task);
        trackThread(task);
    }

    /**
     * Mode 3 submit. It performs no phone check of its own and relies on checkInputs having run.
     * The password is sent untrimmed, while the number and the code are trimmed.
     */
    private void submitPasswordVerify(){
        HashMap<String,String> params=new HashMap<>();
        params.put("mobile",phoneEdit.getText().toString().trim());
        params.put("captcha",codeEdit.getText().toString().trim());
        params.put("password",passwordEdit.getText().toString());
        JsonRequest request=new JsonRequest();
        request.setParams(params);
        request.setResponseClass(BaseResponse.class);
        request.setUrl(ApiConfig.getInstance().changeMobileByPasswordUrl);
        TaskUtil.TaskThread task= TaskUtil.execute(request, (code, error, args) -> {
            cancelLoading();
            if(code==1){
                // On success the new number is stored locally and passed to the host in the same
                // way as in mode 2.
                UserUtil.saveMobile(phoneEdit.getText().toString().trim());
                ToastUtil.show(getActivity(),"更换成功！");
                if(callback!=null){
                    callback.onError(phoneEdit.getText().toString().trim());
                }
            }else{
                showNetworkError(code,error);
            }
        });
        startTask(task);
        trackThread(task);
    }

    /**
     * 是否可以提交
     */
    private boolean checkInputs(){
        // The checks run in order: the password (mode 3 only), then the number, then the code. The
        // first failure stops submission, and only the password and code failures show a message
        // here.
        if(stepType==3){
            if(TextUtils.isEmpty(passwordEdit.getText().toString())){
                ToastUtil.show(getActivity(),"请输入您的密码");
                return false;
            }
        }
        if(!ValidatorUtils.isValidPhone(phoneEdit.getText().toString().trim())){
            return false;
        }
        if(TextUtils.isEmpty(codeEdit.getText().toString().trim())){
            ToastUtil.show(getActivity(), R.string.please_input_check_code);
            return false;
        }
        return true;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restoring the view state can put saved field text back, so mode 1 sets the stored mobile
        // again afterwards.
        if(stepType==1) {
            phoneEdit.setText(UserUtil.getMobile());
        }
    }
}
