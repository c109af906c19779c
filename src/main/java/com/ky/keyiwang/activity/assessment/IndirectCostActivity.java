/*
 * Edits three indirect cost values (management, depreciation, amortization) and returns them to
 * the caller as an activity result. onCreate reads any earlier values from the intent extras, and
 * initViews prefills the inputs from them. The right-hand save button runs validateInputs, and
 * only when every field is non-empty does it hide the keyboard, put the trimmed texts under the
 * same keys it read, set RESULT_OK and finish.
 */
package com.ky.keyiwang.activity.assessment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;

/**
 * ClassName: IndirectCostActivity
 * Function: 间接成本Activity
 */
public class IndirectCostActivity extends SideTransitionBaseActivity {
    /**
     * Prefill values, empty by default; onCreate replaces them with null when an extra is missing,
     * which the isEmpty checks in initViews treat as nothing to prefill.
     */
    private String managementCost = "";
    private String depreciationCost = "";
    private String amortizationCost = "";
    private EditText managementCostInput;
    private EditText depreciationCostInput;
    private EditText amortizationCostInput;

    /**
     * 校验输入参数
     *
     * @return
     */
    private boolean validateInputs() {
        // Fields are checked in a fixed order and only the first blank one is reported; zero means
        // all are present. Text is trimmed first, so input of only spaces counts as blank. For
        // example, with management filled and depreciation blank, the depreciation tip is shown
        // and false is returned, so onRightClick neither returns a result nor finishes.
        int resId = 0;
        if (TextUtils.isEmpty(managementCostInput.getText().toString().trim())) {
            resId = R.string.please_input_management_cost_tip;
        } else if (TextUtils.isEmpty(depreciationCostInput.getText().toString().trim())) {
            resId = R.string.please_input_depreciation_cost_tip;
        } else if (TextUtils.isEmpty(amortizationCostInput.getText().toString().trim())) {
            resId = R.string.please_input_amortization_cost_tip;
        }

        if (resId != 0) {
            ToastUtil.show(IndirectCostActivity.this, getString(resId));
            return false;
        }
        return true;
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        managementCostInput = (EditText) findViewById(R.id.et_management_cost);
        depreciationCostInput = (EditText) findViewById(R.id.et_depreciation_cost);
        amortizationCostInput = (EditText) findViewById(R.id.et_amortization_cost);
        if (!TextUtils.isEmpty(managementCost)) {
            managementCostInput.setText(managementCost);
        }
        if (!TextUtils.isEmpty(depreciationCost)) {
            depreciationCostInput.setText(depreciationCost);
        }
        if (!TextUtils.isEmpty(amortizationCost)) {
            amortizationCostInput.setText(amortizationCost);
        }
        // The management input starts with a hidden cursor when it is blank. The watcher below
        // turns the cursor on once non-blank text is entered and never turns it off again; the
        // other two inputs get no such handling.
        managementCostInput.setCursorVisible(!TextUtils.isEmpty(managementCostInput.getText().toString().trim()));
        managementCostInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(managementCostInput.getText().toString().trim())) {
                    managementCostInput.setCursorVisible(true);
                }
            }
        });
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        boolean validateOk = validateInputs();
        if (validateOk) {
            hideKeyboard();
            Intent intent = new Intent();
            // The result keys match those onCreate reads, so passing this result back in as extras
            // prefills the form with the same values.
            intent.putExtra("management", managementCostInput.getText().toString().trim());
            intent.putExtra("depreciation", depreciationCostInput.getText().toString().trim());
            intent.putExtra("amortization", amortizationCostInput.getText().toString().trim());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are optional; without them every field keeps its empty default.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            managementCost = bundle.getString("management");
            depreciationCost = bundle.getString("depreciation");
            amortizationCost = bundle.getString("amortization");
        }
        // initViews must follow this call because it looks up the inputs in the inflated layout.
        initContentView(getString(R.string.indirect_cost), R.layout.indirect_cost_activity_layout,
                getString(R.string.common_save), false, 0);
        initViews();
    }
}
