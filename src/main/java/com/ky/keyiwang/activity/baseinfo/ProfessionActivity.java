/*
 * Shows and edits a user's professional details on one screen. On creation it binds the rows and
 * shows either the personal or the group section based on the stored user's useras value. It then
 * fetches the extended user record and copies it into the text views. Tapping a row opens a
 * single-choice list for education, or a text-input dialog for the other fields, and each dialog
 * writes its result straight back into the matching TextView. The save action reads those
 * TextViews, plus educationIndex, into request parameters, so the views hold the edited state
 * until it is posted.
 */
package com.ky.keyiwang.activity.baseinfo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.listener.ResultListener;
import com.ky.keyiwang.dialog.InputTextDialog;
import com.ky.keyiwang.dialog.MultiVideoSelectDialog;
import com.ky.keyiwang.protocol.data.GetUserInfoMoreResponse;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用户职业能力
 */
public class ProfessionActivity extends SideTransitionBaseActivity implements View.OnClickListener {

    /**
     * Wrappers for the two sections; initViews shows one and hides the other according to useras.
     */
    private LinearLayout personalLayout;
    private LinearLayout groupLayout;

    private LinearLayout highestEducationLayout;
    private TextView highestEducationText;
    private LinearLayout graduatedSchoolLayout;
    private TextView graduatedSchoolText;
    private LinearLayout unitLayout;
    private TextView unitText;
    private LinearLayout jobTitleLayout;
    private TextView jobTitleText;

    private LinearLayout workFieldLayout;
    private TextView workFieldText;
    private LinearLayout goodAtAbilityLayout;
    private TextView goodAtAbilityText;

    private LinearLayout unitScaleLayout;
    private TextView unitScaleText;
    private LinearLayout technicalStaffLayout;
    private TextView technicalStaffText;

    /**
     * Replaced in initViews by the education_array resource; fillViews indexes it with
     * educationIndex - 1.
     */
    private String[] educationOptions = new String[4];
    /**
     * One-based position in educationOptions, with 0 meaning nothing chosen. fillViews copies the
     * server value even when it is outside 1..4, so such a value is posted back unchanged unless
     * the user picks an item.
     */
    private int educationIndex = 0;
    /**
     * Non-null only while a dialog exists; the dismiss listener set in showInputDialog clears it
     * again.
     */
    private InputTextDialog inputDialog;

    /**
     * Last record delivered by requestUserInfo; it is assigned before fillViews reads it.
     */
    private GetUserInfoMoreResponse.UserMoreInfo userInfo;
    /**
     * Same lifecycle as inputDialog: showChoiceDialog's dismiss listener resets it to null.
     */
    private MultiVideoSelectDialog choiceDialog;

    public ProfessionActivity() {
        // Leftover allocations whose results are never used
        new ArrayList<>();
        new HashMap<>();
        new HashMap<>();
        new HashMap<>();
    }

    /** 获取用户详细信息 */
    private void requestUserInfo() {
        // No explicit parameters are added to this request.
        HashMap<String, String> params = new HashMap<String, String>();
        final JsonRequest request = new JsonRequest();
        request.setParams(params);
        request.setResponseClass(GetUserInfoMoreResponse.class);
        request.setUrl(ApiConfig.getInstance().getUserInfoMoreUrl);

        TaskUtil.TaskThread taskThread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int task, KyException exception, Bundle params) {
                dismissLoading();
                // A task value of 1 means success. Every other value goes to handleTaskError. The
                // loading indicator is hidden first on both paths.
                if (task == 1) {
                    GetUserInfoMoreResponse response = (GetUserInfoMoreResponse) request.getResponse();
                    // A null response or null data leaves every view with its layout default text.
                    if (response != null) {
                        GetUserInfoMoreResponse.UserMoreInfo userInfo = response.data;
                        if (userInfo != null) {
                            ProfessionActivity.this.userInfo = userInfo;
                            fillViews();
                        }
                    }
                } else {
                    handleTaskError(task, exception);
                }
            }
        });

        // Loading is shown only once execute has returned the thread; the callback's
        // dismissLoading hides it again.
        showLoading(taskThread);
        addThread(taskThread);
    }

    /** 保存用户职业信息 */
    private void saveProfession() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Which fields are sent depends on useras, matching the section initViews made visible.
        // "1" sends education, college, unit and post; "2" sends scope and tecPersonCount; any
        // other value sends only the two fields added below.
        if ("1".equals(UserUtil.getUserInfo().useras)) {
            params.put("education", "" + educationIndex);
            params.put("college", graduatedSchoolText.getText().toString());
            params.put("unit", unitText.getText().toString());
            params.put("post", jobTitleText.getText().toString());
        } else if ("2".equals(UserUtil.getUserInfo().useras)) {
            // The escaped character is removed from the shown text, so only the number is posted;
            // for example, "50" followed by that character becomes "50".
            String unitScale = unitScaleText.getText().toString().replaceAll("\u4eba", "");
            params.put("scope", unitScale);
            String techNumber = technicalStaffText.getText().toString().replaceAll("\u4eba", "");
            params.put("tecPersonCount", techNumber);
        }
        // These two keys are added for every user kind.
        params.put("subject", workFieldText.getText().toString());
        params.put("goodAubility", goodAtAbilityText.getText().toString());

        final JsonRequest request = new JsonRequest();
        request.setParams(params);
        request.setResponseClass(BaseResponse.class);
        request.setUrl(ApiConfig.getInstance().updateUserInfoMoreUrl);
        TaskUtil.TaskThread taskThread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {
            @Override
            public void onComplete(int task, KyException exception, Bundle params) {
                dismissLoading();
                // On success only a toast appears; the screen stays open and the views keep their
                // edited text.
                if (task == 1) {
                    ToastUtil.show(ProfessionActivity.this,
                            getString(R.string.save_successfully));
                } else {
                    handleTaskError(task, exception);
                }
            }
        });
        showLoading(taskThread);
        addThread(taskThread);
    }

    /** 初始化视图 */
    private void initViews() {
        // Must run before fillViews, which reads this array when the request completes.
        educationOptions = getResources().getStringArray(R.array.education_array);

        personalLayout = (LinearLayout) findViewById(R.id.ll_profession_personal);
        groupLayout = (LinearLayout) findViewById(R.id.ll_profession_group);

        highestEducationLayout = (LinearLayout) findViewById(R.id.ll_profession_highest_education);
        highestEducationLayout.setOnClickListener(this);
        highestEducationText = (TextView) findViewById(R.id.tv_profession_highest_education);
        graduatedSchoolLayout = (LinearLayout) findViewById(R.id.ll_profession_graduated_school);
        graduatedSchoolLayout.setOnClickListener(this);
        graduatedSchoolText = (TextView) findViewById(R.id.tv_profession_graduated_school);
        unitLayout = (LinearLayout) findViewById(R.id.ll_profession_unit);
        unitLayout.setOnClickListener(this);
        unitText = (TextView) findViewById(R.id.tv_profession_unit);
        jobTitleLayout = (LinearLayout) findViewById(R.id.ll_profession_job_title);
        jobTitleLayout.setOnClickListener(this);
        jobTitleText = (TextView) findViewById(R.id.tv_profession_job_title);

        workFieldLayout = (LinearLayout) findViewById(R.id.ll_profession_work_field);
        workFieldLayout.setOnClickListener(this);
        workFieldText = (TextView) findViewById(R.id.tv_profession_work_field);
        goodAtAbilityLayout = (LinearLayout) findViewById(R.id.ll_profession_good_at_ability);
        goodAtAbilityLayout.setOnClickListener(this);
        goodAtAbilityText = (TextView) findViewById(R.id.tv_profession_good_at_ability);

        unitScaleLayout = (LinearLayout) findViewById(R.id.ll_profession_unit_scale);
        unitScaleLayout.setOnClickListener(this);
        unitScaleText = (TextView) findViewById(R.id.tv_profession_unit_scale);
        technicalStaffLayout = (LinearLayout) findViewById(R.id.ll_profession_number_of_technical_staff);
        technicalStaffLayout.setOnClickListener(this);
        technicalStaffText = (TextView) findViewById(R.id.tv_profession_number_of_technical_staff);

        // If useras is neither "1" nor "2", both sections keep the visibility set in the layout.
        if ("1".equals(UserUtil.getUserInfo().useras)) {
            personalLayout.setVisibility(View.VISIBLE);
            groupLayout.setVisibility(View.GONE);
        } else if ("2".equals(UserUtil.getUserInfo().useras)) {
            personalLayout.setVisibility(View.GONE);
            groupLayout.setVisibility(View.VISIBLE);
        }
    }

    /** 填充视图项 */
    private void fillViews() {
        // Education text is set only for values 1..4, which map to array slots 0..3; for example,
        // 2 shows educationOptions[1].
        educationIndex = userInfo.education;
        if (educationIndex > 0 && educationIndex < 5) {
            highestEducationText.setText(educationOptions[educationIndex - 1]);
        }
        // Empty or null strings leave the layout's default text in place for these four fields.
        if (!TextUtils.isEmpty(userInfo.college)) {
            graduatedSchoolText.setText(userInfo.college);
        }
        if (!TextUtils.isEmpty(userInfo.unit)) {
            unitText.setText(userInfo.unit);
        }
        if (!TextUtils.isEmpty(userInfo.title)) {
            jobTitleText.setText(userInfo.title);
        }
        if (!TextUtils.isEmpty(userInfo.subject)) {
            workFieldText.setText(userInfo.subject);
        }
        // Unlike the fields above, these three are set without an emptiness check, and the last
        // two always get the common_person string appended.
        goodAtAbilityText.setText(userInfo.field);
        unitScaleText.setText(userInfo.unitScale + getString(R.string.common_person));
        technicalStaffText.setText(userInfo.tecPersonCount + getString(R.string.common_person));
    }

    /**
     * type selects the target TextView: 1 school, 2 unit, 3 job title, 4 ability, 5 unit scale, 6
     * technical staff and 7 work field. onClick passes these same codes.
     */
    private void showInputDialog(final int type, String title, String content) {
        // The title, default text and type are bound into a dialog only when it is built. The
        // dismiss listener below nulls the field, so the next call builds a fresh dialog for the
        // row that was tapped.
        if (inputDialog == null) {
            inputDialog = new InputTextDialog(this);
            inputDialog.setTitleText(title);
            inputDialog.setDefaultText(content);
            // Only the two headcount fields restrict input to numbers.
            if (5 == type || 6 == type) {
                inputDialog.setNumericInput(true);
            }
            inputDialog.setOnInputListener(new ResultListener() {
                @Override
                public void onResult(Bundle params) {
                    // The entered text comes back in the result Bundle under this key.
                    String input = params.getString("com.ky.keyiwang.string");
                    inputDialog.dismiss();
                    // An empty entry closes the dialog but keeps the field's previous value.
                    if (!TextUtils.isEmpty(input)) {
                        switch (type) {
                        case 1:
                            graduatedSchoolText.setText(input);
                            break;
                        case 2:
                            unitText.setText(input);
                            break;
                        case 3:
                            jobTitleText.setText(input);
                            break;
                        case 4:
                            goodAtAbilityText.setText(input);
                            break;
                        case 5:
                            // The common_person string is appended again here because onClick
                            // stripped the character before filling the dialog.
                            unitScaleText.setText(input + getString(R.string.common_person));
                            break;
                        case 6:
                            technicalStaffText.setText(input + getString(R.string.common_person));
                            break;
                        case 7:
                            workFieldText.setText(input);
                            break;
                        default:
                            break;
                        }
                    }
                }

                @Override
                public void cancel() {
                    inputDialog.dismiss();
                }
            });
        }
        // Attached on every call, including when an existing dialog is reused.
        inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                inputDialog = null;
            }
        });
        inputDialog.show();
    }

    /**
     * options and title take effect only when a new dialog is built. The selection listener always
     * writes to the education field, so this dialog serves that row only.
     */
    private void showChoiceDialog(String title, String[] options) {
        if (choiceDialog == null) {
            choiceDialog = new MultiVideoSelectDialog(this);
            choiceDialog.setTitleText(title);
            choiceDialog.setItems(options);
            choiceDialog.setOnItemSelectListener(new MultiVideoSelectDialog.ItemSelectListener() {
                @Override
                public void onItemSelected(int position, String itemText) {
                    // Positions are zero-based but educationIndex is one-based; for example,
                    // picking the first item stores 1, which saveProfession posts as "1".
                    educationIndex = position + 1;
                    highestEducationText.setText(itemText);
                }
            });
        }
        choiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                choiceDialog = null;
            }
        });
        choiceDialog.show();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        saveProfession();
    }

    @Override
    public void onClick(View view) {
        // inputType stays 0 for the education row and for unknown ids, so no text dialog opens for
        // them.
        String inputTitle = null;
        String inputContent = null;
        int inputType = 0;
        switch (view.getId()) {
        case R.id.ll_profession_highest_education:
            showChoiceDialog(getString(R.string.highest_education), educationOptions);
            break;
        case R.id.ll_profession_graduated_school:
            inputTitle = getString(R.string.graduated_school);
            inputContent = graduatedSchoolText.getText().toString();
            inputType = 1;
            break;
        case R.id.ll_profession_unit:
            inputTitle = getString(R.string.unit);
            inputContent = unitText.getText().toString();
            inputType = 2;
            break;
        case R.id.ll_profession_job_title:
            inputTitle = getString(R.string.job_title);
            inputContent = jobTitleText.getText().toString();
            inputType = 3;
            break;
        case R.id.ll_profession_good_at_ability:
            inputTitle = getString(R.string.good_at_ability);
            inputContent = goodAtAbilityText.getText().toString();
            inputType = 4;
            break;
        case R.id.ll_profession_unit_scale:
            inputTitle = getString(R.string.unit_scale);
            // The character is stripped so the numeric-only dialog starts with just the number.
            inputContent = unitScaleText.getText().toString().replaceAll("\u4eba", "");
            inputType = 5;
            break;
        case R.id.ll_profession_number_of_technical_staff:
            inputTitle = getString(R.string.number_of_technical_staff);
            inputContent = technicalStaffText.getText().toString().replaceAll("\u4eba", "");
            inputType = 6;
            break;
        case R.id.ll_profession_work_field:
            inputTitle = getString(R.string.work_field);
            inputContent = workFieldText.getText().toString();
            inputType = 7;
            break;
        default:
            break;
        }
        if (inputType != 0) {
            showInputDialog(inputType, inputTitle, inputContent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(getString(R.string.vocational_ability), R.layout.profession_activity,
                getString(R.string.common_save), false, 0);

        // Views must be bound before the request starts, because its callback calls fillViews on
        // them.
        initViews();
        requestUserInfo();
    }
}
