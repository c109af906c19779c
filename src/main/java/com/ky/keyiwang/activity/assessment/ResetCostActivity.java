/*
 * Runs the two-step cost reassessment: ResetCostStep1Fragment collects input, and the shared
 * IncomeAssessmentStep2Fragment shows the report in the same container. Step one calls
 * onYuqiCalculated through YuqiListener, which logs the submit event, stores the title and result,
 * marks step two active in the header and shows the report with those values as arguments. The
 * stored values then enable the right-hand button, which opens the assessment records.
 */
package com.ky.keyiwang.activity.assessment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ky.keyiwang.activity.BaseActivity;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.velmetia.middleplugin.toast.EventKeys;
import com.ky.keyiwang.R;
import com.ky.keyiwang.listener.YuqiListener;
import com.ky.keyiwang.fragment.IncomeAssessmentStep2Fragment;
import com.ky.keyiwang.fragment.ResetCostStep1Fragment;
import com.ky.keyiwang.protocol.data.mode.CalculateYuqiInfo;
import com.umeng.analytics.MobclickAgent;

/**
 * <p/>
 * ClassName: ResetCostActivity
 * <p/>
 * Function: 费用重估Activity
 */
public class ResetCostActivity extends SideTransitionBaseActivity implements YuqiListener {
    private TextView stateOneText;
    private TextView stateTwoText;
    private View stateTwoLine;
    private ImageView stateTwoIcon;
    private ResetCostStep1Fragment step1Fragment;
    private IncomeAssessmentStep2Fragment step2Fragment;
    /**
     * These stay null until onYuqiCalculated runs, so step one is given null title and result
     * arguments.
     */
    private String title;
    private CalculateYuqiInfo calculateInfo;

    /**
     * 展示Fragment
     *
     * @param fragment
     */
    private void showFragment(Fragment fragment) {
        // The title and calculateInfo fields are read at call time, so a caller must update them
        // first.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("com.ky.keyiwang.object", calculateInfo);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.ll_reset_cost_step_container, fragment);
        // Every step after step one is added to the back stack.
        if (fragment != step1Fragment) {
            // Back from step one therefore exits the activity, while Back from the report returns
            // to step one.
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * 打开指定页面
     *
     * @param clsName
     */
    private void openActivity(Class<? extends BaseActivity> clsName) {
        Intent intent = new Intent(ResetCostActivity.this, clsName);
        startActivity(intent);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        stateOneText = (TextView) findViewById(R.id.tv_state_one);
        stateTwoText = (TextView) findViewById(R.id.tv_state_two);
        stateTwoLine = findViewById(R.id.line_state_two);
        stateTwoIcon = (ImageView) findViewById(R.id.iv_state_two);
        // The report fragment is created once and reused for each calculation.
        step1Fragment = new ResetCostStep1Fragment();
        step2Fragment = new IncomeAssessmentStep2Fragment();
        showFragment(step1Fragment);
    }

    @Override
    public void onYuqiCalculated(String inTitle, CalculateYuqiInfo inInfo) {
        MobclickAgent.onEvent(this, EventKeys.RESET_COST_SUBMIT);
        if (step2Fragment != null) {
            setTitleText(getString(R.string.assessment_report));
            setRightText(getString(R.string.evaluation_record));
            stateOneText.setTextColor(ContextCompat.getColor(
                    ResetCostActivity.this, R.color.attached_word_color));
            stateTwoText.setTextColor(ContextCompat.getColor(
                    ResetCostActivity.this, R.color.theme_color));
            stateTwoLine.setBackgroundColor(ContextCompat.getColor(
                    ResetCostActivity.this, R.color.theme_color));
            stateTwoIcon.setImageResource(R.drawable.ic_selected);
            // These are assigned before showFragment because it copies these fields into the
            // report's arguments.
            title = inTitle;
            calculateInfo = inInfo;
            showFragment(step2Fragment);
        }
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // Records open only after a calculation has produced a non-empty title and a result;
        // earlier clicks reach only super.onRightClick.
        if (step2Fragment != null && !TextUtils.isEmpty(title)
                && calculateInfo != null) {
            openActivity(AssessmentRecordActivity.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The right-hand label starts empty and is set by onYuqiCalculated; initViews must follow
        // because it finds views in this layout.
        initContentView(getString(R.string.reset_cost), R.layout.reset_cost_activity_layout, "",
                false, 0);
        initViews();
    }
}
