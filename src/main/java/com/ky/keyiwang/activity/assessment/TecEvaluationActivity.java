/*
 * Serves as the entry screen for online technical evaluation. It shows a scrolling banner of
 * recent evaluations, two assessment entries with rule prompts, and a link to an advisor service
 * page. onCreate inflates the layout, wires click handlers in initViews and starts loadRecords,
 * whose callback fills the banner. The two assessment entries and the right-hand record button
 * check UserUtil.isLogin and open LoginActivity when no user is logged in. onResume and onPause
 * pair Umeng page and session tracking under one label.
 */
package com.ky.keyiwang.activity.assessment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ky.keyiwang.activity.BaseActivity;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.velmetia.middleplugin.toast.EventKeys;
import com.velmetia.middleplugin.view.UpView;
import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.ServerActivity;
import com.ky.keyiwang.activity.login.LoginActivity;
import com.ky.keyiwang.dialog.PromptDialog;
import com.ky.keyiwang.listener.ResultListener;
import com.ky.keyiwang.protocol.data.GetNewestRecordResponse;
import com.ky.keyiwang.protocol.data.mode.NewestRecordInfo;
import com.ky.syntask.exception.KyException;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.TaskUtil;
import com.ky.syntask.utils.UserUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p/>
 * ClassName: TecEvaluationActivity
 * <p/>
 * Function: 在线技评Activity
 */
public class TecEvaluationActivity extends SideTransitionBaseActivity implements View.OnClickListener {
    private TextView advisoryAppraiserText;
    private ImageView assessmentIcon;
    private ImageView assessmentMarkIcon;
    private UpView scrollBanner;
    /**
     * Holds the dialog that is currently on screen, or null; the field is cleared on dismiss so
     * the next tap builds a new dialog.
     */
    private PromptDialog ruleDialog;

    /**
     * 打开指定页面
     *
     * @param clsName
     */
    private void openActivity(Class<? extends BaseActivity> clsName) {
        Intent intent = new Intent(TecEvaluationActivity.this, clsName);
        startActivity(intent);
    }

    /**
     * 展示规则对话框
     *
     * @param title
     * @param content
     * @param leftText
     * @param rightText
     */
    private void showRuleDialog(String title, String content, String leftText, String rightText) {
        // A dialog is only built when none exists. Because the title and content are fixed at
        // construction, the dismiss listener resets the field, so a later tap on the other mark
        // gets a dialog with its own rule text instead of the previous one.
        if (ruleDialog == null) {
            ruleDialog = new PromptDialog(TecEvaluationActivity.this, title, content, leftText,
                    rightText);
            ruleDialog.setCallback(new ResultListener() {

                @Override
                public void onResult(Bundle result) {
                }

                @Override
                public void cancel() {
                }
            });
            ruleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    ruleDialog = null;
                }

            });
        }
        ruleDialog.show();
    }

    /**
     * 设置banner视图
     *
     * @param list
     */
    private void showBanners(ArrayList<NewestRecordInfo> list) {
        // One banner view is inflated per record, and the finished list is handed to the banner in
        // one call.
        ArrayList<View> views = new ArrayList<>();
        for (int index = 0; index < list.size(); index++) {
            // Each line joins the user's name, a fixed phrase about the completed evaluation, and
            // the value followed by 万 inside a font tag, so Html.fromHtml renders the value in a
            // highlight color.
            String display = list.get(index).username + "刚刚完成了"
                    + "技术评估，价值" + "<font color='#f7504b'>" + list.get(index).pvalue
                    + "万</font>";
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.scroll_banner_layout, null, false);
            TextView textview = (TextView) view.findViewById(R.id.tv_textview);
            textview.setText(Html.fromHtml(display));
            views.add(view);
        }
        scrollBanner.setViews(views);
    }

    /**
     * 打开客服
     *
     * @param url
     */
    private void openService(String url) {
        // The URL and a service title are passed as extras for ServerActivity.
        Intent intent = new Intent();
        intent.setClass(TecEvaluationActivity.this, ServerActivity.class);
        intent.putExtra("com.ky.keyiwang.string", url);
        intent.putExtra("title", getString(R.string.service));
        startActivity(intent);
    }

    /**
     * 获取最新评估记录
     */
    private void loadRecords() {
        // The request sends only the parameter top with the value 20.
        final HashMap<String, String> params = new HashMap<>();
        params.put("top", "20");
        final JsonRequest request = new JsonRequest();
        request.setUrl(ApiConfig.getInstance().newestRecordUrl);
        request.setParams(params);
        request.setResponseClass(GetNewestRecordResponse.class);
        TaskUtil.TaskThread thread = TaskUtil.execute(request, new TaskUtil.TaskCallback() {

            @Override
            public void onComplete(int result, KyException exception, Bundle args) {
                dismissLoading();
                // A result of 1 is the success path here; any other value goes to handleTaskError
                // along with the exception.
                if (result == 1) {
                    GetNewestRecordResponse response = (GetNewestRecordResponse) request
                            .getResponse();
                    if (response != null) {
                        ArrayList<NewestRecordInfo> list = response.data;
                        // A null response or an empty list leaves the banner untouched.
                        if (list != null && list.size() > 0) {
                            showBanners(response.data);
                        }
                    }
                } else {
                    handleTaskError(result, exception);
                }
            }
        });
        // The loading indicator is shown after execute returns and is tied to the returned thread,
        // which is also handed to addThread.
        showLoading(thread);
        addThread(thread);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        scrollBanner = (UpView) findViewById(R.id.scrollBanner);
        advisoryAppraiserText = (TextView) findViewById(R.id.tv_advisory_appraiser);
        advisoryAppraiserText.setOnClickListener(this);
        // assessmentIcon and assessmentMarkIcon are reused. Each gets this activity as its click
        // listener before being reassigned to the reset-cost views, so all four images stay
        // clickable and onClick tells them apart by view id.
        assessmentIcon = (ImageView) findViewById(R.id.iv_income_assessment);
        assessmentIcon.setOnClickListener(this);
        assessmentMarkIcon = (ImageView) findViewById(R.id.iv_income_assessment_mark);
        assessmentMarkIcon.setOnClickListener(this);
        assessmentIcon = (ImageView) findViewById(R.id.iv_reset_cost);
        assessmentIcon.setOnClickListener(this);
        assessmentMarkIcon = (ImageView) findViewById(R.id.iv_reset_cost_mark);
        assessmentMarkIcon.setOnClickListener(this);

        // The prompt text wraps the advisor label in a font tag, so Html.fromHtml shows it
        // highlighted.
        advisoryAppraiserText.setText(Html
                .fromHtml(getResources().getString(R.string.tec_evaluation_other_way)
                        + "<font color='#f7504b'>" + getString(R.string.advisory_appraiser)
                        + "</font> >>。"));
    }

    @Override
    protected void goBack() {
        super.goBack();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // Logged-in users go to the assessment records; others are sent to LoginActivity instead.
        openActivity(UserUtil.isLogin() ? AssessmentRecordActivity.class :
                LoginActivity.class);
    }

    @Override
    public void onClick(View v) {
        // Each assessment image opens its activity, or LoginActivity when no user is logged in.
        // Each mark image opens the matching rule dialog, and the advisor text logs an event
        // before opening the service page. Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.iv_income_assessment:
                openActivity(UserUtil.isLogin() ? IncomeAssessmentActivity.class
                        : LoginActivity.class);
                break;
            case R.id.iv_income_assessment_mark:
                showRuleDialog(
                        getString(R.string.expected_income_assessment),
                        getString(R.string.expected_income_assessment_rule),
                        getString(R.string.not_show),
                        getString(R.string.ok));
                break;
            case R.id.iv_reset_cost:
                openActivity(UserUtil.isLogin() ? ResetCostActivity.class
                        : LoginActivity.class);
                break;
            case R.id.iv_reset_cost_mark:
                showRuleDialog(
                        getString(R.string.reset_cost),
                        getString(R.string.reset_cost_rule),
                        getString(R.string.not_show),
                        getString(R.string.ok));
                break;
            case R.id.tv_advisory_appraiser:
                MobclickAgent.onEvent(this, EventKeys.ADVISORY_APPRAISER);
                openService(ApiConfig.getInstance().advisoryUrl);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(getString(R.string.tec_evaluation), R.layout.tec_evaluation_activity_layout,
                getString(R.string.evaluation_record), false, 0);
        initViews();
        // Records load after initViews so that scrollBanner is assigned before the callback uses
        // it.
        loadRecords();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPageEnd here and onPageStart in onResume bracket each visible period under the same
        // label, so the two calls must stay paired.
        MobclickAgent.onPageEnd(EventKeys.ONLINE_ASSESSMENT_LABEL);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(EventKeys.ONLINE_ASSESSMENT_LABEL);
        MobclickAgent.onResume(this);
    }
}
