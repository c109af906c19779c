/*
 * Collects before and after figures for a technical reform project (unit price, cost and sales
 * volume for each) and returns them as an activity result. onCreate reads any earlier values from
 * the intent extras, and initViews binds six inputs and prefills them. The right-hand save button
 * validates every field, hides the keyboard, puts the six trimmed texts under the keys onCreate
 * reads, sets RESULT_OK and finishes.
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

/**
 * <p/>
 * ClassName: TecReformProjectActivity
 * <p/>
 * Function: 技术改造项目Activity
 */
public class TecReformProjectActivity extends SideTransitionBaseActivity {
    /**
     * Prefill values for the six inputs; an absent extra makes a field null, and initViews skips
     * null and empty alike.
     */
    private String beforeUnitPrice = "";
    private String beforeCost = "";
    private String beforeSalesVolume = "";
    private String afterUnitPrice = "";
    private String afterCost = "";
    private String afterSalesVolume = "";
    /**
     * These are bound in initViews: the cost inputs use the sales_price views, and the sales
     * volume inputs use the annua_sales views.
     */
    private EditText beforeUnitPriceInput;
    private EditText beforeCostInput;
    private EditText beforeSalesVolumeInput;
    private EditText afterUnitPriceInput;
    private EditText afterCostInput;
    private EditText afterSalesVolumeInput;

    /**
     * 校验输入参数
     *
     * @return
     */
    private boolean validateInputs() {
        // Checks go pair by pair, before then after: unit price, then cost, then sales volume,
        // which differs from the binding order in initViews. Only the first field that is blank
        // after trimming is reported. For example, if everything is filled except before sales
        // volume and after cost, the after-cost tip appears, because cost is checked before
        // volume.
        int resId = 0;
        if (TextUtils.isEmpty(beforeUnitPriceInput.getText().toString().trim())) {
            resId = R.string.please_input_before_commodity_price_tip;
        } else if (TextUtils.isEmpty(afterUnitPriceInput.getText().toString().trim())) {
            resId = R.string.please_input_after_commodity_price_tip;
        } else if (TextUtils.isEmpty(beforeCostInput.getText().toString().trim())) {
            resId = R.string.please_input_before_sales_price_tip;
        } else if (TextUtils.isEmpty(afterCostInput.getText().toString().trim())) {
            resId = R.string.please_input_after_sales_price_tip;
        } else if (TextUtils.isEmpty(beforeSalesVolumeInput.getText().toString().trim())) {
            resId = R.string.please_input_before_annua_sales_tip;
        } else if (TextUtils.isEmpty(afterSalesVolumeInput.getText().toString().trim())) {
            resId = R.string.please_input_after_annua_sales_tip;
        }

        if (resId != 0) {
            ToastUtil.show(TecReformProjectActivity.this, getString(resId));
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
        beforeUnitPriceInput = (EditText) findViewById(R.id.et_before_commodity_price);
        beforeCostInput = (EditText) findViewById(R.id.et_before_sales_price);
        beforeSalesVolumeInput = (EditText) findViewById(R.id.et_before_annua_sales);
        afterUnitPriceInput = (EditText) findViewById(R.id.et_after_commodity_price);
        afterCostInput = (EditText) findViewById(R.id.et_after_sales_price);
        afterSalesVolumeInput = (EditText) findViewById(R.id.et_after_annua_sales);
        // Each input is prefilled only when its value is non-empty, so missing extras leave the
        // layout's own contents.
        if (!TextUtils.isEmpty(beforeUnitPrice)) {
            beforeUnitPriceInput.setText(beforeUnitPrice);
        }
        if (!TextUtils.isEmpty(beforeCost)) {
            beforeCostInput.setText(beforeCost);
        }
        if (!TextUtils.isEmpty(beforeSalesVolume)) {
            beforeSalesVolumeInput.setText(beforeSalesVolume);
        }
        if (!TextUtils.isEmpty(afterUnitPrice)) {
            afterUnitPriceInput.setText(afterUnitPrice);
        }
        if (!TextUtils.isEmpty(afterCost)) {
            afterCostInput.setText(afterCost);
        }
        if (!TextUtils.isEmpty(afterSalesVolume)) {
            afterSalesVolumeInput.setText(afterSalesVolume);
        }
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        boolean validateOk = validateInputs();
        if (validateOk) {
            hideKeyboard();
            Intent intent = new Intent();
            // These six keys are the ones onCreate reads, so a caller can pass the result back as
            // extras to reopen the form already filled in.
            intent.putExtra("beforeUnitPrice", beforeUnitPriceInput.getText().toString().trim());
            intent.putExtra("beforeCost", beforeCostInput.getText().toString().trim());
            intent.putExtra("beforeSalesVolume", beforeSalesVolumeInput.getText().toString().trim());
            intent.putExtra("afterUnitPrice", afterUnitPriceInput.getText().toString().trim());
            intent.putExtra("afterCost", afterCostInput.getText().toString().trim());
            intent.putExtra("afterSalesVolume", afterSalesVolumeInput.getText().toString().trim());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are optional; when they are absent, all six fields stay empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            beforeUnitPrice = bundle.getString("beforeUnitPrice");
            beforeCost = bundle.getString("beforeCost");
            beforeSalesVolume = bundle.getString("beforeSalesVolume");
            afterUnitPrice = bundle.getString("afterUnitPrice");
            afterCost = bundle.getString("afterCost");
            afterSalesVolume = bundle.getString("afterSalesVolume");
        }
        initContentView(getString(R.string.tec_reform_project), R.layout.tec_reform_project_activity_layout,
                getString(R.string.common_save), false, 0);
        initViews();
    }
}
