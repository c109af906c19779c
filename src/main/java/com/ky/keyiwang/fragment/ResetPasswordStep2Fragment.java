/*
 * Handles the second step of a password reset, which collects a user type and a new password. The
 * user type is chosen from a one-column picker filled from user_type_array and is stored as a
 * 1-based number. When the user taps the confirm view, validateForm checks the type, the password
 * length and whether the confirmation matches. Only then are the type and password passed to the
 * PairListener host through onItemChanged.
 */
package com.ky.keyiwang.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.listener.PairListener;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.view.picker.LinkagePicker;
import com.ky.keyiwang.view.picker.OnMoreItemPickListener;

import java.util.Arrays;
import java.util.List;

public class ResetPasswordStep2Fragment extends LazyBaseFragment implements View.OnClickListener {

    private TextView userTypeText;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private TextView determineText;

    private String[] userTypes;
    /**
     * This is 1-based: 0 means no type has been chosen yet, and entry n of userTypes is stored as
     * n+1.
     */
    private int selectedUserType = 0;
    private String password = "";

    private PairListener listener;

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.reset_password_step2_layout, null, false);
    }

    @Override
    protected void initView() {
        userTypes = getResources().getStringArray(R.array.user_type_array);
        userTypeText = (TextView) rootView.findViewById(R.id.tv_user_type);
        userTypeText.setOnClickListener(this);
        passwordEdit = (EditText) rootView.findViewById(R.id.et_password);
        confirmPasswordEdit = (EditText) rootView.findViewById(R.id.et_confirm_password);
        determineText = (TextView) rootView.findViewById(R.id.tv_determine);
        determineText.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (PairListener) activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_user_type:
                showUserTypePicker();
                break;
            case R.id.tv_determine:
                if (validateForm()) {
                    if (null != listener) {
                        // The host receives the 1-based type number, not the picker position.
                        listener.onItemChanged(selectedUserType, password);
                    }
                }
                break;
        }
    }

    /**
     * 表单验证
     */
    private boolean validateForm() {
        // The password is not trimmed, so spaces count toward its length and must match in the
        // confirmation.
        password = passwordEdit.getText().toString();
        if (0 == selectedUserType) {
            ToastUtil.show(getActivity(), getString(R.string.user_type_tip));
            return false;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.show(getActivity(), getString(R.string.please_input_reset_password_hint));
            return false;
        } else if (password.length() < 6 || password.length() > 16) {
            ToastUtil.show(getActivity(), getString(R.string.password_lenght_tip));
            return false;
        } else if (TextUtils.isEmpty(confirmPasswordEdit.getText().toString())) {
            ToastUtil.show(getActivity(), getString(R.string.please_input_confirm_password_hint));
            return false;
        } else if (!password.equals(confirmPasswordEdit.getText().toString())) {
            ToastUtil.show(getActivity(), getString(R.string.new_psw_and_sure_psw_not_match));
            return false;
        } else {
            return true;
        }
    }

    private void showUserTypePicker() {
        LinkagePicker.DataProvider provider = new LinkagePicker.DataProvider() {
            @Override
            public boolean isOnlyOne() {
                return true;
            }

            @Override
            public boolean isOnlyTwo() {
                return false;
            }

            @Override
            public List<String> provideFirstData() {
                return Arrays.asList(userTypes);
            }

            @Override
            public List<String> provideSecondData(int firstIndex) {
                return null;
            }

            @Override
            public List<String> provideThirdData(int firstIndex, int secondIndex) {
                return null;
            }
        };
        LinkagePicker picker = new LinkagePicker(getActivity(), provider);
        // The stored type is turned back into a picker position. For example, type 2 selects row
        // 1.
        if (selectedUserType != 0) {
            picker.setSelectedIndex(selectedUserType - 1);
        }
        picker.setCanLoop(true);
        picker.setWeightEnable(true);
        picker.setOnMoreItemPickListener(new OnMoreItemPickListener<String>() {
            @Override
            public void onItemPicked(String first, String second, String third, int firstIndex, int secondIndex, int thirdIndex) {
                // Example: picking the first row gives firstIndex 0, which is stored as type 1.
                selectedUserType = firstIndex + 1;
                userTypeText.setText(first);
            }
        });
        picker.show();
    }
}
