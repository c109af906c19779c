/*
 * Drives the expected-income form as a logged-in user through its two sub-forms. Each sub-form is
 * started for a result by the host, built from that intent, filled and confirmed, and its result
 * intent is handed back to the host by hand. On success, submitting turns the host itself into the
 * result step. When the server refuses, a toast appears and the form stays. Each test starts from
 * a new host built in openTheForm, which waits for the industry and province lists. One more test
 * checks the order of the local checks.
 */
package com.ky.keyiwang.assessment;

import android.app.Activity;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.support.AssessmentTestBase;
import com.ky.keyiwang.activity.assessment.AssessmentRecordActivity;
import com.ky.keyiwang.activity.assessment.AssessmentReportActivity;
import com.ky.keyiwang.activity.assessment.IncomeAssessmentActivity;
import com.ky.keyiwang.activity.assessment.NewProjectDevActivity;
import com.ky.keyiwang.activity.assessment.TecReformProjectActivity;
import com.ky.keyiwang.utils.CategoryOneStore;
import com.ky.keyiwang.utils.ProvinceStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The expected-income assessment: the form, the new-project and technical-reform sub-forms, the
 * server's calculation and the result step.
 */
public class IncomeAssessmentTest extends AssessmentTestBase {

    /**
     * Rebuilt before each test, and each sub-form's result is delivered to this instance.
     */
    private IncomeAssessmentActivity host;

    @Before
    public void openTheForm() throws Exception {
        logIn("13800000001", "123456");
        host = Robolectric.buildActivity(IncomeAssessmentActivity.class).setup().get();
        // Picks depend on the industry and province lists, so the wait needs both stores to be
        // non-empty and the submit button to exist.
        waitFor("the industries and regions", () -> CategoryOneStore.getCategoryOneList().size() > 0
                && ProvinceStore.getProvinceList().size() > 0 && host.findViewById(R.id.tv_submit) != null);
    }

    /** Fills everything before the market profit: 发明专利, 中试, 4 competitors, 独占许可, 北京市. */
    private void fillTechnology(String name) throws Exception {
        type(host, R.id.et_technical_name, name);
        click(host, R.id.ll_industry_type);
        pick(0, 0, 1);
        click(host, R.id.ll_technology_maturity);
        pick(2);
        click(host, R.id.ll_technical_form);
        pick(0, 0);
        click(host, R.id.ll_market_competition);
        pick(1);
        type(host, R.id.et_competitor_num, "4");
        click(host, R.id.ll_transfer_mode);
        pick(1);
        click(host, R.id.ll_transfer_region);
        pick(1);
        // The region matters for the expected value: the 北京市 factor of 1.2 is part of the result
        // in the new-project test.
        assertEquals("北京市", ((TextView) host.findViewById(R.id.tv_transfer_region)).getText().toString());
    }

    @Test
    public void newProjectAssessmentEndsWithTheComputedValue() throws Exception {
        fillTechnology("智能分拣机器人");
        click(host, R.id.ll_market_profit);
        pick(1);
        click(host, R.id.ll_estimated_profit);
        // The sub-form started depends on the market-profit option chosen: option 1 here gives
        // NewProjectDevActivity, and option 2 in the next test gives TecReformProjectActivity.
        ShadowActivity.IntentForResult sub = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(NewProjectDevActivity.class.getName(), sub.intent.getComponent().getClassName());
        NewProjectDevActivity form = Robolectric.buildActivity(NewProjectDevActivity.class, sub.intent).setup().get();
        type(form, R.id.et_expected_unit_price, "12000");
        type(form, R.id.et_expected_cost, "7000");
        type(form, R.id.et_expected_sales_volume, "800");
        clickRight(form);
        assertTrue(form.isFinishing());
        // The form's result reaches the host only through this receiveResult call, and the
        // already_input tip is checked after it.
        shadowOf(host).receiveResult(sub.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        assertEquals(host.getString(R.string.already_input),
                ((TextView) host.findViewById(R.id.tv_estimated_profit_tip)).getText().toString());

        // (12000 − 7000) × 800 = 4000000. Taken through the factors in the comment below, this
        // becomes about 2495429 元, which the result step shows as 249.54万元.
        click(host, R.id.tv_submit);
        waitFor("the result step", () -> host.findViewById(R.id.tv_look_report) != null);
        // (12000 − 7000) × 800 × 0.30 × 0.8 × 1/(1 + 0.4) × 0.8 × 1.2 × 3.7908 元
        assertEquals("249.54万元", ((TextView) host.findViewById(R.id.tv_assessment_value)).getText().toString());
        assertEquals("预期收益法", ((TextView) host.findViewById(R.id.tv_assessment_way)).getText().toString());

        // The result step offers the report through tv_look_report and the records through the
        // title's right button.
        click(host, R.id.tv_look_report);
        assertEquals(AssessmentReportActivity.class.getName(), nextStarted(host).getComponent().getClassName());
        clickRight(host);
        assertEquals(AssessmentRecordActivity.class.getName(), nextStarted(host).getComponent().getClassName());
    }

    @Test
    public void technicalReformChecksItsFieldsAndTheServerRefusesAFallingProfit() throws Exception {
        fillTechnology("节能改造工艺");
        click(host, R.id.ll_market_profit);
        pick(2);
        click(host, R.id.ll_estimated_profit);
        ShadowActivity.IntentForResult sub = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(TecReformProjectActivity.class.getName(), sub.intent.getComponent().getClassName());
        TecReformProjectActivity form = Robolectric.buildActivity(TecReformProjectActivity.class, sub.intent).setup().get();
        // Every field except the after-sales count is filled, so the first confirm is refused with
        // a toast naming that field and the form stays open.
        type(form, R.id.et_before_commodity_price, "100");
        type(form, R.id.et_after_commodity_price, "100");
        type(form, R.id.et_before_sales_price, "60");
        type(form, R.id.et_after_sales_price, "70");
        type(form, R.id.et_before_annua_sales, "1000000");
        clickRight(form);
        assertEquals(form.getString(R.string.please_input_after_annua_sales_tip), latestToast());
        assertFalse(form.isFinishing());

        // The cost rises and the sales stay: the profit falls, so there is no income to assess.
        type(form, R.id.et_after_annua_sales, "1000000");
        // The price is 100 on both sides and sales are 1000000 on both sides, while the second
        // figure rises from 60 to 70, so the per-unit difference falls from 40 to 30. The form
        // accepts this, and only the server refuses.
        clickRight(form);
        shadowOf(host).receiveResult(sub.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        click(host, R.id.tv_submit);
        // latestToast() is checked for null before contains, since there may be no toast yet.
        waitFor("the server's answer", () -> latestToast() != null && latestToast().contains("改造后的年利润须高于改造前"));
        assertNull("still on the form", host.findViewById(R.id.tv_look_report));
    }

    @Test
    public void formNamesTheFirstMissingChoice() throws Exception {
        // Only the name is filled. The first submit names the industry; once an industry is
        // picked, the next submit names maturity. The form reports one missing choice at a time,
        // in form order.
        type(host, R.id.et_technical_name, "数据采集网关");
        click(host, R.id.tv_submit);
        assertEquals(host.getString(R.string.please_select_industry_type), latestToast());
        click(host, R.id.ll_industry_type);
        pick(1, 1, 0);
        click(host, R.id.tv_submit);
        assertEquals(host.getString(R.string.technology_maturity_null_tip), latestToast());

        // The explanation gives the formula the server computes with.
        click(host, R.id.tv_look_explain);
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("3.7908"));
    }
}
