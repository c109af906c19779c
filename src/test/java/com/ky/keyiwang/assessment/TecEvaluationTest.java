/*
 * Covers the evaluation hub in three cases. A guest sees the newest assessments in the scrolling
 * banner, opens and closes the reset-cost rule dialog, and is sent to login on choosing an
 * assessment. A logged-in user reaches the reset-cost form and the records. Consulting an
 * appraiser starts the service page and records an analytics event.
 */
package com.ky.keyiwang.assessment;

import android.app.Dialog;
import android.content.Intent;

import com.ky.keyiwang.R;
import com.ky.keyiwang.support.AssessmentTestBase;
import com.ky.keyiwang.activity.ServerActivity;
import com.ky.keyiwang.activity.assessment.AssessmentRecordActivity;
import com.ky.keyiwang.activity.assessment.ResetCostActivity;
import com.ky.keyiwang.activity.assessment.TecEvaluationActivity;
import com.ky.keyiwang.activity.login.LoginActivity;
import com.ky.syntask.request.ApiConfig;
import com.umeng.analytics.MobclickAgent;
import com.velmetia.middleplugin.toast.EventKeys;
import com.velmetia.middleplugin.view.UpView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The online technology-evaluation hub (opened from the home page's "技术评估"): the newest
 * assessments, the rules, the two assessments (login first) and the records; consulting an
 * appraiser.
 */
public class TecEvaluationTest extends AssessmentTestBase {

    @Test
    public void hubShowsNewestAssessmentsAndRulesAndSendsGuestsToLogin() {
        final TecEvaluationActivity hub = Robolectric.buildActivity(TecEvaluationActivity.class).setup().get();
        final UpView banner = (UpView) hub.findViewById(R.id.scrollBanner);
        // The banner checks run only after the banner has at least one child.
        waitFor("the newest assessments", () -> banner.getChildCount() > 0);
        // The seed's earlier assessments are among them, each with who did it and its value.
        assertTrue(texts(banner).contains("刚刚完成了技术评估，价值"));

        click(hub, R.id.iv_reset_cost_mark);
        Dialog rule = latestDialog();
        assertTrue(rule.isShowing());
        assertTrue(texts(rule.getWindow().getDecorView()).contains("成新率"));
        // The dialog's left prompt button closes it, which the next line checks with isShowing.
        rule.findViewById(R.id.tv_prompt_left).performClick();
        assertTrue(!rule.isShowing());

        // This test never logs in, so choosing the income assessment starts LoginActivity instead
        // of the form.
        click(hub, R.id.iv_income_assessment);
        assertEquals(LoginActivity.class.getName(), nextStarted(hub).getComponent().getClassName());
    }

    @Test
    public void loggedInUserOpensAnAssessmentAndTheRecords() throws Exception {
        logIn("13800000001", "123456");
        TecEvaluationActivity hub = Robolectric.buildActivity(TecEvaluationActivity.class).setup().get();
        click(hub, R.id.iv_reset_cost);
        assertEquals(ResetCostActivity.class.getName(), nextStarted(hub).getComponent().getClassName());
        // The title's right button opens the assessment records.
        clickRight(hub);
        assertEquals(AssessmentRecordActivity.class.getName(), nextStarted(hub).getComponent().getClassName());
    }

    @Test
    public void consultingAnAppraiserOpensTheServicePage() {
        TecEvaluationActivity hub = Robolectric.buildActivity(TecEvaluationActivity.class).setup().get();
        // The hub passes advisoryUrl, while the report page passes serviceUrl under the same extra
        // key.
        click(hub, R.id.tv_advisory_appraiser);
        Intent service = nextStarted(hub);
        assertEquals(ServerActivity.class.getName(), service.getComponent().getClassName());
        assertEquals(ApiConfig.getInstance().advisoryUrl, service.getStringExtra("com.ky.keyiwang.string"));
        // The click also records the ADVISORY_APPRAISER event, which MobclickAgent lists with an
        // "event:" prefix.
        assertTrue(MobclickAgent.getRecordedEvents().contains("event:" + EventKeys.ADVISORY_APPRAISER));
    }
}
