/*
 * Collects a password for a registration step (type 4) or a password reset (type 5), using the
 * UserRegistTempInfo that createView reads from the arguments. onViewStateRestored fills in any
 * stored password and sets the title and button texts for the type. On "next", the keyboard is
 * hidden and the password is checked for length and stored on userInfo. Type 4 then hands userInfo
 * straight to the activity's RegistListener, while type 5 first posts a reset request and hands it
 * over only when the response code is 1.
 */
package com.ky.keyiwang.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.listener.RegistListener;
import com.ky.keyiwang.protocol.data.mode.UserRegistTempInfo;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.utils.TaskUtil;

import java.util.HashMap;

public class UserPasswordFragment extends LazyBaseFragment implements View.OnClickListener {

    private ImageView cleanButton;

    private EditText passwordEdit;

    private TextView titleText;

    private ImageView showPasswordButton;

    private TextView nextButton;

    private RegistListener listener;
    private UserRegistTempInfo userInfo;
    /**
     * Starts false, matching a masked field, so the first tap on the eye icon reveals the text.
     */
    private boolean passwordVisible = false;

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_password_layout, null, false);
        Bundle bundle = getArguments();
        userInfo = (UserRegistTempInfo)bundle.getSerializable("com.ky.keyiwang.object");
    }

    @Override
    protected void initView() {
        cleanButton = (ImageView) rootView.findViewById(R.id.iv_clean_password);
        cleanButton.setOnClickListener(this);

        passwordEdit = (EditText) rootView.findViewById(R.id.et_login_password);
        passwordEdit.setCompoundDrawables(null, null, null, null);
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence paramCharSequence,
                                          int paramInt1, int paramInt2, int paramInt3) {

            }

            @Override
            public void onTextChanged(CharSequence paramCharSequence,
                                      int paramInt1, int paramInt2, int paramInt3) {

            }

            @Override
            public void afterTextChanged(Editable paramEditable) {
                // The clear button is shown only while there is text; this also runs for the
                // setText in onViewStateRestored.
                if(!TextUtils.isEmpty(passwordEdit.getText().toString())){
                    cleanButton.setVisibility(View.VISIBLE);
                }
                else
                    cleanButton.setVisibility(View.GONE);
            }
        });

        showPasswordButton = (ImageView) rootView.findViewById(R.id.iv_show_password);
        showPasswordButton.setOnClickListener(this);

        titleText = (TextView) rootView.findViewById(R.id.tv_title);

        nextButton = (TextView) rootView.findViewById(R.id.tv_next_btn);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_next_btn:
                hideKeyboard();
                if(checkPassword()){
                    userInfo.password = passwordEdit.getText().toString();
                    // For any type other than 4 or 5, the password is stored but nothing else
                    // happens.
                    if(userInfo.type == 4){
                        if(listener != null){
                            listener.onSubmit(userInfo);
                        }
                    }else if(userInfo.type == 5){
                        resetPassword();
                    }
                }
                break;
            case R.id.iv_show_password:
                if(passwordVisible){
                    passwordVisible = false;
                    showPasswordButton.setImageResource(R.drawable.ic_password_gone);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else{
                    passwordVisible = true;
                    showPasswordButton.setImageResource(R.drawable.ic_password_visible);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Moves the cursor back to the end of the text after the display mode changes.
                passwordEdit.setSelection(passwordEdit.getText().toString().length());
                break;
            case R.id.iv_clean_password:
                passwordEdit.setText("");
                // Hidden here directly as well, although the text watcher also hides it when the
                // field becomes empty.
                cleanButton.setVisibility(View.GONE);
                break;
        }
    }

    private boolean checkPassword(){
        if(TextUtils.isEmpty(passwordEdit.getText().toString())){
            ToastUtil.show(getActivity(), "请输入您的密码");
            return false;
        }
        else if(passwordEdit.getText().toString().length() < 8 || passwordEdit.getText().toString().length() > 16){
            ToastUtil.show(getActivity(),"密码的长度为8-16个字符");
            return false;
        }
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity has to implement RegistListener, or this cast throws
        // ClassCastException.
        listener = (RegistListener)activity;
    }

    //隐藏键盘
    private void hideKeyboard(){
        // Hides the keyboard only when the window's soft input mode is not "hidden" and a focused
        // view with a window token exists to hide it from.
        if(getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getActivity().getCurrentFocus() != null){
            if(getActivity().getCurrentFocus().getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // This runs after the views restore their own saved state, so the password from userInfo
        // replaces whatever the EditText restored.
        if(userInfo != null){
            passwordEdit.setText(!TextUtils.isEmpty(userInfo.password)?userInfo.password : "");
            if(userInfo.type == 4){
                titleText.setText("请设置密码");
                nextButton.setText("登  录");
            }else if(userInfo.type == 5){
                titleText.setText("设置新密码");
                nextButton.setText("确  定");
            }
        }

    }

    private void resetPassword(){
        // The server receives the user id from the earlier step together with the password exactly
        // as typed.
        HashMap<String, String> params = new HashMap<>();
        params.put("encryUserId", userInfo.encryUserId);
        params.put("password", passwordEdit.getText().toString());
        JsonRequest request = new JsonRequest();
        request.setParams(params);
        request.setResponseClass(BaseResponse.class);
        request.setUrl(ApiConfig.getInstance().resetPasswordUrl);

        // The callback ends any loading indicator first, then reports success or the error.
        TaskUtil.TaskThread thread = TaskUtil.execute(request, (code, exception, extras) -> {
            cancelLoading();
            // Code 1 means success; every other code goes to showNetworkError along with the exception.
            if (code == 1) {
                ToastUtil.show(getActivity(), "您的新密码已甚至成功！您可以使用新密码重新登录");
                if (listener != null) {
                    listener.onSubmit(userInfo);
                }
            } else {
                showNetworkError(code, exception);
            }
        });
        startTask(thread);
        // The thread is also registered with the base fragment after it is started.
        trackThread(thread);
    }
}
