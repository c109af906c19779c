/*
 * Shows the account-created screen: the user name and mobile from the shared UserRegistTempInfo
 * argument are shown each time the fragment resumes. The back button hands the same object to the
 * host activity's RegistListener.onVerify.
 */
package com.ky.keyiwang.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.listener.RegistListener;
import com.ky.keyiwang.protocol.data.mode.UserRegistTempInfo;

/**
 * 注册成功
 */

public class UserRegisterSuccessFragment extends LazyBaseFragment implements View.OnClickListener {

    private UserRegistTempInfo registInfo;  //临时数据传递对象
    private TextView nameText;
    private TextView phoneText;
    private RegistListener listener;   //注册监听器

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_register_success_layout, null, false);

        // Same argument key as the phone step, so the host passes the same object down the flow.
        registInfo = (UserRegistTempInfo) getArguments().getSerializable("com.ky.keyiwang.object");
    }

    @Override
    protected void initView() {
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        phoneText = (TextView) rootView.findViewById(R.id.tv_phone);
        rootView.findViewById(R.id.tv_back).setOnClickListener(UserRegisterSuccessFragment.this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // RegistListener.
        listener = (RegistListener) activity; //转换监听器
    }

    @Override
    public void onResume() {
        // Updating in onResume, not initView, picks up changes made to registInfo while the
        // fragment was hidden; missing values clear the labels.
        super.onResume();
        //更新数据
        if (null != registInfo) {
            if (!TextUtils.isEmpty(registInfo.userName)) {
                nameText.setText(registInfo.userName);
            } else {
                nameText.setText("");
            }
            if (!TextUtils.isEmpty(registInfo.mobile)) {
                phoneText.setText("您的账号：" + registInfo.mobile);
            } else {
                phoneText.setText("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                if (null != listener) {
                    // Passes the unchanged registInfo back through onVerify, and the host then
                    // decides where the flow goes.
                    listener.onVerify(registInfo);
                }
                break;
        }
    }
}
