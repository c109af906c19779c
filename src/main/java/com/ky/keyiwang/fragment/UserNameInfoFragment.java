/*
 * A registration step that collects a person's or organisation's name into the UserRegistTempInfo
 * from the arguments. The allowed length depends on identityType. Next hides the keyboard,
 * validates, stores the trimmed name and calls the host's RegistListener.onReject. A view-state
 * restore sets the hint, prefills any saved name and picks the button label from registInfo.type,
 * while a text watcher shows the clear button only while the field has text.
 */
package com.ky.keyiwang.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

public class UserNameInfoFragment extends LazyBaseFragment implements View.OnClickListener {

    private RegistListener listener;
    private UserRegistTempInfo registInfo;
    private ImageView cleanButton;
    private TextView nextButton;
    private EditText nameEdit;

    private boolean validateName() {
        // identityType "100" needs 2-8 characters and any other value needs 4-30, both counted
        // after trimming. For example, "  ab " trims to length 2 and passes only for "100".
        // registInfo must be non-null here.
        if ("100".equals(registInfo.identityType)) {
            if (nameEdit.getText().toString().trim().length() < 2 || nameEdit.getText().toString().trim().length() > 8) {
                ToastUtil.show(getActivity(), "请输入您的姓名（2-8字）");
                return false;
            }
        } else {
            if (nameEdit.getText().toString().trim().length() < 4 || nameEdit.getText().toString().trim().length() > 30) {
                ToastUtil.show(getActivity(), "请输入您的单位名称（4-30字）");
                return false;
            }
        }
        return true;
    }

    private void hideKeyboard() {
        // The keyboard is hidden only when the window's soft-input mode is not state-hidden and a
        // focused view with a window token exists. Otherwise nothing happens.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null &&
                    getActivity().getCurrentFocus().getWindowToken() != null) {
                ((InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        getActivity()
                                .getCurrentFocus()
                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_name_info_layout, null, false);
        registInfo = (UserRegistTempInfo) getArguments().getSerializable("com.ky.keyiwang.object");
    }

    @Override
    protected void initView() {
        nameEdit = rootView.findViewById(R.id.et_name);
        cleanButton = rootView.findViewById(R.id.iv_clean_name);
        cleanButton.setOnClickListener(this);
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the clear button in step with the field, so it is visible only while the
                // text is non-empty.
                if (!TextUtils.isEmpty(nameEdit.getText().toString())) {
                    cleanButton.setVisibility(View.VISIBLE);
                } else {
                    cleanButton.setVisibility(View.GONE);
                }
            }
        });

        nextButton = rootView.findViewById(R.id.tv_next_btn);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onAttach(Activity ctx) {
        super.onAttach(ctx);
        // The host activity must implement RegistListener, or this cast throws ClassCastException.
        listener = (RegistListener) ctx;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clean_name:
                nameEdit.setText("");
                cleanButton.setVisibility(View.GONE);
                break;
            case R.id.tv_next_btn:
                hideKeyboard();
                if (validateName()) {
                    // The trimmed name is stored only after validation passes, so a rejected name
                    // leaves registInfo.userName unchanged.
                    registInfo.userName = nameEdit.getText().toString().trim();
                    if (listener != null) {
                        listener.onReject(registInfo);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (registInfo != null) {
            // The hint follows the same "100" rule that validateName uses for length.
            if ("100".equals(registInfo.identityType)) {
                nameEdit.setHint("请输入您的姓名");
            } else {
                nameEdit.setHint("请输入您的单位名称");
            }
            nameEdit.setText(!TextUtils.isEmpty(registInfo.userName) ? registInfo.userName : "");
            // Types 1, 2 and 4 each get their own button label. Any other type keeps the label
            // from the layout.
            if (registInfo.type == 1) {
                nextButton.setText("确  定");
            } else if (registInfo.type == 2) {
                nextButton.setText("登  录");
            } else if (registInfo.type == 4) {
                nextButton.setText("下一步");
            }
        }

    }


}
