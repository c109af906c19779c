/*
 * Edits nine direct cost values as text and hands them back to the activity that started it.
 * onCreate reads the current values from string extras, initViews pre-fills the non-empty ones and
 * puts focus and the soft keyboard on the energy field. The save action runs onRightClick, which
 * returns the nine trimmed values with RESULT_OK and finishes only when validateInputs finds every
 * field filled. Result keys match the extra keys, so a caller can pass a returned intent's values
 * back in to reopen the screen with the same entries.
 */
package com.ky.keyiwang.activity.assessment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;

/**
 * Title: DirectCostActivity <br>
 * Description: 直接成本Activity <br>
 */
public class DirectCostActivity extends SideTransitionBaseActivity {

    private EditText energyCostInput;
    private EditText materialCostInput;
    private EditText specialEquipmentInput;
    private EditText associationCostInput;
    private EditText consultationCostInput;
    private EditText trainCostInput;
    private EditText travelCostInput;
    private EditText researcherSalaryInput;
    private EditText otherCostInput;

    /**
     * These start as "", but bundle.getString returns null for a missing key, so after onCreate
     * any of them may be null; the TextUtils.isEmpty checks in initViews accept both.
     */
    private String energyValue = "";
    private String materialValue = "";
    private String specialEquipmentValue = "";
    private String associationValue = "";
    private String consultationValue = "";
    private String trainValue = "";
    private String travelValue = "";
    private String researcherSalaryValue = "";
    private String otherValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without extras every value stays "" and all fields start blank.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            this.energyValue = bundle.getString("energy");
            this.materialValue = bundle.getString("material");
            this.specialEquipmentValue = bundle.getString("specialEquipment");
            this.associationValue = bundle.getString("association");
            this.consultationValue = bundle.getString("consultation");
            this.trainValue = bundle.getString("train");
            this.travelValue = bundle.getString("travel");
            this.researcherSalaryValue = bundle.getString("researcherSalary");
            this.otherValue = bundle.getString("other");
        }

        initContentView(getString(R.string.direct_cost), R.layout.direct_cost_activity_layout,
                getString(R.string.common_save), false, 0);
        initViews();
    }

    private void initViews() {
        this.energyCostInput = (EditText) findViewById(R.id.et_energy_cost);
        this.materialCostInput = (EditText) findViewById(R.id.et_material_cost);
        this.specialEquipmentInput = (EditText) findViewById(R.id.et_special_equipment_cost);
        this.associationCostInput = (EditText) findViewById(R.id.et_association_cost);
        this.consultationCostInput = (EditText) findViewById(R.id.et_consultation_cost);
        this.trainCostInput =  (EditText) findViewById(R.id.et_train_cost);
        this.travelCostInput =  (EditText) findViewById(R.id.et_travel_cost);
        this.researcherSalaryInput = (EditText) findViewById(R.id.et_researcher_salary);
        this.otherCostInput = (EditText) findViewById(R.id.et_other_cost);

        // Only non-empty values are written, so a missing one leaves whatever the layout gives
        // that field.
        if (!TextUtils.isEmpty(this.energyValue)) {
            this.energyCostInput.setText(this.energyValue);
        }
        if (!TextUtils.isEmpty(this.materialValue)) {
            this.materialCostInput.setText(this.materialValue);
        }
        if (!TextUtils.isEmpty(this.specialEquipmentValue)) {
            this.specialEquipmentInput.setText(this.specialEquipmentValue);
        }
        if (!TextUtils.isEmpty(this.associationValue)) {
            this.associationCostInput.setText(this.associationValue);
        }
        if (!TextUtils.isEmpty(this.consultationValue)) {
            this.consultationCostInput.setText(this.consultationValue);
        }
        if (!TextUtils.isEmpty(this.trainValue)) {
            this.trainCostInput.setText(this.trainValue);
        }
        if (!TextUtils.isEmpty(this.travelValue)) {
            this.travelCostInput.setText(this.travelValue);
        }
        if (!TextUtils.isEmpty(this.researcherSalaryValue)) {
            this.researcherSalaryInput.setText(this.researcherSalaryValue);
        }
        if (!TextUtils.isEmpty(this.otherValue)) {
            this.otherCostInput.setText(this.otherValue);
        }

        // Focus goes to the first field and the window asks for the keyboard to stay visible, so
        // typing can start at once.
        this.energyCostInput.setFocusable(true);
        this.energyCostInput.setFocusableInTouchMode(true);
        this.energyCostInput.requestFocus();
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE requests the soft keyboard whenever this window gains
        // focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // While any field is blank nothing is returned and the activity stays open.
        if (validateInputs()) {
            hideKeyboard();
            Intent intent = new Intent();
            // Values are trimmed as in validation, so " 12 " is returned as "12"; each key is the
            // one onCreate read the same value from.
            intent.putExtra("energy", this.energyCostInput.getText().toString().trim());
            intent.putExtra("material", this.materialCostInput.getText().toString().trim());
            intent.putExtra("specialEquipment", this.specialEquipmentInput.getText().toString().trim());
            intent.putExtra("association", this.associationCostInput.getText().toString().trim());
            intent.putExtra("consultation", this.consultationCostInput.getText().toString().trim());
            intent.putExtra("train", this.trainCostInput.getText().toString().trim());
            intent.putExtra("travel", this.travelCostInput.getText().toString().trim());
            intent.putExtra("researcherSalary", this.researcherSalaryInput.getText().toString().trim());
            intent.putExtra("other", this.otherCostInput.getText().toString().trim());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first blank one, showing only its tip:
     * with energy filled and material blank, only the material tip appears and false is returned.
     * Whitespace-only input counts as blank because of the trim.
     */
    private boolean validateInputs() {
        if (TextUtils.isEmpty(this.energyCostInput.getText().toString().trim())) {
            ToastUtil.show(this, getString(R.string.please_input_energy_cost_tip));
            return false;
        } else if (TextUtils.isEmpty(this.materialCostInput.getText().toString().trim())) {
            ToastUtil.show(this, getString(R.string.please_input_material_cost_tip));
            return false;
        } else if (TextUtils.isEmpty(this.specialEquipmentInput.getText().toString().trim())) {
            ToastUtil.show(this, getString(R.string.please_input_special_equipment_cost_tip));
            return false;
        } else if (TextUtils.isEmpty(this.associationCostInput.getText().toString().trim())) {
            ToastUtil.show(this, getString(R.string.please_input_association_cost_tip));
            return false;
        } else if (TextUtils.isEmpty(this.consultationCostInput.getText().toString().trim())) {
            ToastUtil.show(this, getString(R.string.please_input_consultation_cost_tip));
            return false;
        } else if (TextUtils.isEmpty(this.trainCostInput.getText().toString().trim())) {
            ToastUtil.show(this, getString(R.string.please_input_train_cost_tip));
            return false;
        } else if (TextUtils.isEmpty(this.travelCostInput.getText().toString().trim())) {
            ToastUtil.show(this, getString(R.string.please_input_travel_cost_tip));
            return false;
        } else if (TextUtils.isEmpty(this.researcherSalaryInput.getText().toString().trim())) {
            ToastUtil.show(this, getString(R.string.please_input_researcher_salary_tip));
            return false;
        } else if (TextUtils.isEmpty(this.otherCostInput.getText().toString().trim())) {
            ToastUtil.show(this, getString(R.string.please_input_other_cost_tip));
            return false;
        }
        return true;
    }

    /**
     * 隐藏软键盘
     *
     */
    private void hideKeyboard() {
        // The flag 2 is InputMethodManager.HIDE_NOT_ALWAYS; the keyboard is hidden using the
        // window token of the currently focused view.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 2);
    }

}
