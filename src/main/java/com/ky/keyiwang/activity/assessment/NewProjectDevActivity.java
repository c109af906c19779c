/*
 * Collects the expected unit price, cost and sales volume for a new project and hands them back as
 * an activity result. Earlier values arrive as intent extras and prefill the inputs. The
 * right-hand save button validates the inputs, hides the keyboard, returns the trimmed texts under
 * the same keys with RESULT_OK and finishes. Unlike the indirect cost screen, this one has no
 * cursor handling.
 */
package com.ky.keyiwang.activity.assessment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;

public class NewProjectDevActivity extends SideTransitionBaseActivity {
    /**
     * Prefill values; a missing extra makes a field null, which initViews skips just like an empty
     * string.
     */
    private String unitPrice = "";
    private String cost = "";
    private String salesVolume = "";
    private EditText unitPriceInput;
    private EditText costInput;
    private EditText salesVolumeInput;

    /**
     * 校验输入参数
     *
     * @return
     */
    private boolean validateInputs() {
        // Checks run in the order unit price, cost, then sales volume, and only the first field
        // that is blank after trimming is reported; for example, a blank cost together with a
        // blank volume shows just the cost tip.
        int resId = 0;
        if (TextUtils.isEmpty(unitPriceInput.getText().toString().trim())) {
            resId = R.string.please_input_expected_unit_price_tip;
        } else if (TextUtils.isEmpty(costInput.getText().toString().trim())) {
            resId = R.string.please_input_expected_cost_tip;
        } else if (TextUtils.isEmpty(salesVolumeInput.getText().toString().trim())) {
            resId = R.string.please_input_expected_sales_volume_tip;
        }

        if (resId != 0) {
            ToastUtil.show(NewProjectDevActivity.this, getString(resId));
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
        unitPriceInput = (EditText) findViewById(R.id.et_expected_unit_price);
        costInput = (EditText) findViewById(R.id.et_expected_cost);
        salesVolumeInput = (EditText) findViewById(R.id.et_expected_sales_volume);
        if (!TextUtils.isEmpty(unitPrice)) {
            unitPriceInput.setText(unitPrice);
        }
        if (!TextUtils.isEmpty(cost)) {
            costInput.setText(cost);
        }
        if (!TextUtils.isEmpty(salesVolume)) {
            salesVolumeInput.setText(salesVolume);
        }
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        boolean validateOk = validateInputs();
        if (validateOk) {
            hideKeyboard();
            Intent intent = new Intent();
            // The result keys equal the extra keys onCreate reads, so the result can be sent back
            // in to prefill the form.
            intent.putExtra("unitPrice", unitPriceInput.getText().toString().trim());
            intent.putExtra("cost", costInput.getText().toString().trim());
            intent.putExtra("salesVolume", salesVolumeInput.getText().toString().trim());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras, every input starts empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            unitPrice = bundle.getString("unitPrice");
            cost = bundle.getString("cost");
            salesVolume = bundle.getString("salesVolume");
        }
        initContentView(getString(R.string.new_project_dev), R.layout.new_project_dev_activity_layout,
                getString(R.string.common_save), false, 0);
        initViews();
    }
}
