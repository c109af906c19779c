/*
 * Collects the inputs for a cost-based valuation, sends them to the server and hands the result to
 * the host activity. The user enters a technical name and a development age, and picks a technical
 * form from a two-column picker. Direct and indirect costs are entered on two separate activities,
 * and their values come back through onActivityResult. Those values are kept in string fields and
 * sent back again if the pages are reopened. Submitting runs validateInput and then
 * submitCalculation, which posts everything to calculateYuqiUrl. A successful response goes to the
 * YuqiListener taken from the host activity in onAttach.
 */
package com.ky.keyiwang.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.assessment.DirectCostActivity;
import com.ky.keyiwang.activity.assessment.IndirectCostActivity;
import com.ky.keyiwang.listener.YuqiListener;
import com.ky.keyiwang.protocol.data.CalculateYuqiResponse;
import com.ky.keyiwang.view.picker.LinkagePicker;
import com.ky.keyiwang.view.picker.OnMoreItemPickListener;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ResetCostStep1Fragment extends LazyBaseFragment implements View.OnClickListener {

    private EditText technicalNameEdit;
    private LinearLayout technicalFormLayout;
    private TextView technicalFormText;
    private EditText developmentAgeEdit;
    private LinearLayout directCostLayout;
    private TextView directCostText;
    private LinearLayout indirectCostLayout;
    private TextView indirectCostText;
    private TextView submitText;

    /**
     * The three label arrays are loaded in initView. The picker reads them lazily, so they must be
     * filled before the technical form row can be tapped.
     */
    private String[] technicalFormTypes;
    private String[] patentTechnologyTypes;
    private String[] nonpatentTechnologyTypes;
    /**
     * Both indexes are -1 until the picker reports a choice, and they are always set together.
     * technicalFormIndex picks the second-column list: 0 means the patent list and any other value
     * means the nonpatent list. technicalFormSubIndex is a position in that list.
     */
    private int technicalFormIndex = -1;
    private int technicalFormSubIndex = -1;

    /**
     * These are the direct cost amounts returned by DirectCostActivity under request code 1. They
     * start empty and are posted unchanged under the server's parameter names.
     */
    private String energyCost = "";
    private String materialCost = "";
    private String specialEquipmentCost = "";
    private String associationCost = "";
    private String consultationCost = "";
    private String trainCost = "";
    private String travelCost = "";
    private String researcherSalary = "";
    private String otherDirectCost = "";

    /**
     * These are the indirect cost amounts returned by IndirectCostActivity under request code 2.
     */
    private String managementCost = "";
    private String depreciationCost = "";
    private String amortizationCost = "";

    /**
     * This is the host activity, cast in onAttach. It receives the technical name and the response
     * data after a successful calculation.
     */
    private YuqiListener listener;

    @Override
    protected void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.reset_cost_step1_layout, null, false);
    }

    @Override
    protected void initView() {
        technicalFormTypes = getResources().getStringArray(R.array.technology_form_type);
        patentTechnologyTypes = getResources().getStringArray(R.array.patent_technology_type);
        nonpatentTechnologyTypes = getResources().getStringArray(R.array.nonpatent_technology_type);
        technicalNameEdit = (EditText) rootView.findViewById(R.id.et_technical_name);
        technicalFormLayout = (LinearLayout) rootView.findViewById(R.id.ll_technical_form);
        technicalFormLayout.setOnClickListener(this);
        technicalFormText = (TextView) rootView.findViewById(R.id.tv_technical_form);
        developmentAgeEdit = (EditText) rootView.findViewById(R.id.et_development_age);
        directCostLayout = (LinearLayout) rootView.findViewById(R.id.ll_direct_cost);
        directCostLayout.setOnClickListener(this);
        directCostText = (TextView) rootView.findViewById(R.id.tv_direct_cost);
        indirectCostLayout = (LinearLayout) rootView.findViewById(R.id.ll_indirect_cost);
        indirectCostLayout.setOnClickListener(this);
        indirectCostText = (TextView) rootView.findViewById(R.id.tv_indirect_cost);
        submitText = (TextView) rootView.findViewById(R.id.tv_submit);
        submitText.setOnClickListener(this);
        // The cursor starts hidden. It appears when the field is tapped, and the watcher below
        // also ties it to whether the field holds non-blank text.
        technicalNameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                technicalNameEdit.setCursorVisible(true);
            }
        });
        technicalNameEdit.setCursorVisible(false);
        technicalNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text made only of spaces counts as empty here, so the cursor is hidden again
                // once the field holds only whitespace.
                if (!TextUtils.isEmpty(technicalNameEdit.getText().toString().trim())) {
                    technicalNameEdit.setCursorVisible(true);
                } else {
                    technicalNameEdit.setCursorVisible(false);
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity that does not implement YuqiListener makes this cast throw
        // ClassCastException when the fragment attaches.
        listener = (YuqiListener) activity;
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 2 match openDirectCostPage and openIndirectCostPage. A cancelled
        // page or a missing intent leaves the stored costs unchanged. getStringExtra returns null
        // for an absent key, so a key missing from the result replaces the stored value with null.
        if (Activity.RESULT_OK == resultCode && 1 == requestCode && null != data) {
            energyCost = data.getStringExtra("energy");
            materialCost = data.getStringExtra("material");
            specialEquipmentCost = data.getStringExtra("specialEquipment");
            associationCost = data.getStringExtra("association");
            consultationCost = data.getStringExtra("consultation");
            trainCost = data.getStringExtra("train");
            travelCost = data.getStringExtra("travel");
            researcherSalary = data.getStringExtra("researcherSalary");
            otherDirectCost = data.getStringExtra("other");
            // Marking the summary text is what validateInput later checks to decide that direct
            // costs were entered.
            directCostText.setText(getString(R.string.already_input));
        } else if (Activity.RESULT_OK == resultCode && 2 == requestCode && null != data) {
            managementCost = data.getStringExtra("management");
            depreciationCost = data.getStringExtra("depreciation");
            amortizationCost = data.getStringExtra("amortization");
            indirectCostText.setText(getString(R.string.already_input));
        }
    }

    /**
     * 表单验证
     */
    private boolean validateInput() {
        // The checks run in form order. The first failing one shows its toast and ends validation,
        // so only one message appears per tap.
        if (TextUtils.isEmpty(technicalNameEdit.getText().toString().trim())) {
            ToastUtil.show(getActivity(), getString(R.string.please_input_technical_name));
            return false;
        } else if (technicalFormIndex == -1 && technicalFormSubIndex == -1) {
            ToastUtil.show(getActivity(), getString(R.string.please_select_technical_form));
            return false;
        } else if (TextUtils.isEmpty(developmentAgeEdit.getText().toString().trim())) {
            ToastUtil.show(getActivity(), getString(R.string.please_input_development_age_tip));
            return false;
        } else if (TextUtils.isEmpty(directCostText.getText().toString())) {
            ToastUtil.show(getActivity(), getString(R.string.please_input_direct_cost_tip));
            return false;
        } else if (TextUtils.isEmpty(indirectCostText.getText().toString())) {
            ToastUtil.show(getActivity(), getString(R.string.please_input_indirect_cost_tip));
            return false;
        } else {
            return true;
        }
    }

    private void submitCalculation() {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", UserUtil.getUserName());
        params.put("tecname", technicalNameEdit.getText().toString().trim());
        // Example: choosing the first form and its third sub-option gives index 0 and sub-index 2,
        // which sends patentType1="2". Choosing the second form sends patentType0 instead. Any
        // other first index sends neither key.
        if (0 == technicalFormIndex) {
            params.put("patentType1", technicalFormSubIndex + "");
        } else if (1 == technicalFormIndex) {
            params.put("patentType0", technicalFormSubIndex + "");
        }
        params.put("devTime", developmentAgeEdit.getText().toString().trim());

        // Cost fields the user never filled are sent as empty strings.
        params.put("nengYuanFei", energyCost);
        params.put("caiLiaoFei", materialCost);
        params.put("zhuanYongSheBeiFei", specialEquipmentCost);
        params.put("waiXieFei", associationCost);
        params.put("ziXunJianDingFei", consultationCost);
        params.put("peiXunFei", trainCost);
        params.put("chaiLvFei", travelCost);
        params.put("yanJiuRenYuanGongZi", researcherSalary);
        params.put("qiTaFeiYong", otherDirectCost);

        params.put("guanLiFei", managementCost);
        params.put("zheJiuFei", depreciationCost);
        params.put("tanXiaoFei", amortizationCost);

        // The request is final because the callback reads the parsed response from it.
        final JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().calculateYuqiUrl);
        request.setParams(params);
        request.setResponseClass(CalculateYuqiResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int taskId, KyException error, Bundle result) {
                // The loading indicator is dismissed on every outcome. A taskId of 1 is treated as
                // success, and any other value is passed to showNetworkError with the error.
                cancelLoading();
                if (taskId == 1) {
                    CalculateYuqiResponse response = (CalculateYuqiResponse) request.getResponse();
                    // The result is forwarded only when a parsed body with data exists and a
                    // listener is attached. Otherwise a successful call has no visible effect.
                    if (null != response && null != response.data && null != listener) {
                        listener.onYuqiCalculated(technicalNameEdit.getText().toString().trim(), response.data);
                    }
                } else {
                    showNetworkError(taskId, error);
                }
            }
        });
        startTask(thread);
        trackThread(thread);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_technical_form:
                showTechnicalFormPicker();
                break;
            case R.id.ll_direct_cost:
                openDirectCostPage();
                break;
            case R.id.ll_indirect_cost:
                openIndirectCostPage();
                break;
            case R.id.tv_submit:
                // Submission happens only after every validation check passes.
                if (validateInput()) {
                    submitCalculation();
                }
                break;
        }
    }

    private void showTechnicalFormPicker() {
        // The provider returns true from isOnlyTwo, so the picker shows two columns and never asks
        // for third-column data.
        LinkagePicker.DataProvider provider = new LinkagePicker.DataProvider() {
            @Override
            public boolean isOnlyOne() {
                return false;
            }

            @Override
            public boolean isOnlyTwo() {
                return true;
            }

            @Override
            public List<String> provideFirstData() {
                return Arrays.asList(technicalFormTypes);
            }

            @Override
            public List<String> provideSecondData(int firstIndex) {
                // The second column changes with the first: index 0 shows patent technology types,
                // and every other index shows nonpatent types.
                if (0 == firstIndex) {
                    return Arrays.asList(patentTechnologyTypes);
                } else {
                    return Arrays.asList(nonpatentTechnologyTypes);
                }
            }

            @Override
            public List<String> provideThirdData(int firstIndex, int secondIndex) {
                return null;
            }
        };
        LinkagePicker picker = new LinkagePicker(getActivity(), provider);
        // A previous choice is restored only when both indexes are set, so the first opening
        // starts at the picker's default position.
        if (-1 != technicalFormIndex && -1 != technicalFormSubIndex) {
            picker.setSelectedIndex(technicalFormIndex, technicalFormSubIndex);
        }
        picker.setCanLoop(true);
        picker.setWeightEnable(true);
        picker.setOnMoreItemPickListener(new OnMoreItemPickListener<String>() {
            @Override
            public void onItemPicked(String first, String second, String third, int firstIndex, int secondIndex, int thirdIndex) {
                technicalFormIndex = firstIndex;
                technicalFormSubIndex = secondIndex;
                // The label shows both picked texts joined by a comma, for example "first,second".
                technicalFormText.setText(first + "," + second);
            }
        });
        picker.show();
    }

    /**
     * Only costs that were already entered are forwarded, so the first visit sends no extras and
     * later visits send the earlier values back.
     */
    private void openDirectCostPage() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), DirectCostActivity.class);
        if (!TextUtils.isEmpty(energyCost)) {
            intent.putExtra("energy", energyCost);
        }
        if (!TextUtils.isEmpty(materialCost)) {
            intent.putExtra("material", materialCost);
        }
        if (!TextUtils.isEmpty(specialEquipmentCost)) {
            intent.putExtra("specialEquipment", specialEquipmentCost);
        }
        if (!TextUtils.isEmpty(associationCost)) {
            intent.putExtra("association", associationCost);
        }
        if (!TextUtils.isEmpty(consultationCost)) {
            intent.putExtra("consultation", consultationCost);
        }
        if (!TextUtils.isEmpty(trainCost)) {
            intent.putExtra("train", trainCost);
        }
        if (!TextUtils.isEmpty(travelCost)) {
            intent.putExtra("travel", travelCost);
        }
        if (!TextUtils.isEmpty(researcherSalary)) {
            intent.putExtra("researcherSalary", researcherSalary);
        }
        if (!TextUtils.isEmpty(otherDirectCost)) {
            intent.putExtra("other", otherDirectCost);
        }
        // Request code 1 routes the result to the direct cost branch of onActivityResult.
        startActivityForResult(intent, 1);
    }

    private void openIndirectCostPage() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), IndirectCostActivity.class);
        if (!TextUtils.isEmpty(managementCost)) {
            intent.putExtra("management", managementCost);
        }
        if (!TextUtils.isEmpty(depreciationCost)) {
            intent.putExtra("depreciation", depreciationCost);
        }
        if (!TextUtils.isEmpty(amortizationCost)) {
            intent.putExtra("amortization", amortizationCost);
        }
        // Request code 2 routes the result to the indirect cost branch of onActivityResult.
        startActivityForResult(intent, 2);
    }
}
