/*
 * Runs a two-step expected-income assessment in which a step-one input fragment and a step-two
 * report fragment share one container, while a progress header shows which step is active.
 * onCreate inflates the layout and initViews shows step one. When step one reports a result
 * through YuqiListener.onYuqiCalculated, the activity stores the title and CalculateYuqiInfo,
 * restyles the header and swaps in the report, passing both values as fragment arguments. Those
 * stored values also gate the right-hand button, which opens the assessment record list only once
 * a report exists.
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
import com.ky.keyiwang.fragment.IncomeAssessmentStep1Fragment;
import com.ky.keyiwang.fragment.IncomeAssessmentStep2Fragment;
import com.ky.keyiwang.protocol.data.mode.CalculateYuqiInfo;
import com.umeng.analytics.MobclickAgent;

/**
 * <p/>
 * ClassName: IncomeAssessmentActivity
 * <p/>
 * Function: 预期收益评估Activity
 */
public class IncomeAssessmentActivity extends SideTransitionBaseActivity implements YuqiListener {
    private TextView stateOneText;
    private TextView stateTwoText;
    private View stateTwoLine;
    private ImageView stateTwoIcon;
    private IncomeAssessmentStep1Fragment step1Fragment;
    private IncomeAssessmentStep2Fragment step2Fragment;
    /**
     * Title and result from the last onYuqiCalculated call; both stay null until then, so step one
     * is given null arguments.
     */
    private String title;
    private CalculateYuqiInfo calculateInfo;

    /**
     * 展示Fragment
     *
     * @param fragment
     */
    private void showFragment(Fragment fragment) {
        // Arguments are built from the current title and calculateInfo fields, so callers must set
        // those fields before calling.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("com.ky.keyiwang.object", calculateInfo);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.ll_income_step_container, fragment);
        // Every step after step one is added to the back stack.
        if (fragment != step1Fragment) {
            // Back from step one therefore leaves the activity, while Back from the report pops to
            // step one.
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
        Intent intent = new Intent(IncomeAssessmentActivity.this, clsName);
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
        // Both fragments are created once here and reused; onYuqiCalculated swaps in this same
        // report instance on every calculation.
        step1Fragment = new IncomeAssessmentStep1Fragment();
        step2Fragment = new IncomeAssessmentStep2Fragment();
        showFragment(step1Fragment);
    }

    @Override
    public void onYuqiCalculated(String inTitle, CalculateYuqiInfo inInfo) {
        // The submit event is logged on every call, before the null check.
        MobclickAgent.onEvent(this, EventKeys.INCOME_ASSESSMENT_SUBMIT);
        if (step2Fragment != null) {
            setTitleText(getString(R.string.assessment_report));
            setRightText(getString(R.string.evaluation_record));
            stateOneText.setTextColor(ContextCompat.getColor(
                    IncomeAssessmentActivity.this, R.color.attached_word_color));
            stateTwoText.setTextColor(ContextCompat.getColor(
                    IncomeAssessmentActivity.this, R.color.theme_color));
            stateTwoLine.setBackgroundColor(ContextCompat.getColor(
                    IncomeAssessmentActivity.this, R.color.theme_color));
            stateTwoIcon.setImageResource(R.drawable.ic_selected);
            // These fields are assigned before showFragment because it copies them into the
            // report's arguments.
            title = inTitle;
            calculateInfo = inInfo;
            showFragment(step2Fragment);
        }
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // step2Fragment is set in initViews, so the real gate is a non-empty title and a non-null
        // result, which exist only after onYuqiCalculated; an earlier click reaches only
        // super.onRightClick.
        if (step2Fragment != null && !TextUtils.isEmpty(title)
                && calculateInfo != null) {
            openActivity(AssessmentRecordActivity.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The right-hand label starts empty and is later set by onYuqiCalculated; initViews must
        // run after this call because it finds views in the inflated layout.
        initContentView(getString(R.string.expected_income_assessment), R.layout.income_assessment_activity, "",
                false, 0);
        initViews();
    }
}
