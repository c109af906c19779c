/*
 * Drives the reset-cost form as a logged-in user: the technical form and development age, then the
 * direct and indirect cost sub-forms. Each sub-form is started for a result, filled, confirmed,
 * and its result intent is handed back to the host. On success, submitting switches the host in
 * place to the result step and retitles it. A term with no years left is refused by the server and
 * the form stays.
 */
package com.ky.keyiwang.assessment;

import android.app.Activity;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.support.AssessmentTestBase;
import com.ky.keyiwang.activity.assessment.DirectCostActivity;
import com.ky.keyiwang.activity.assessment.IndirectCostActivity;
import com.ky.keyiwang.activity.assessment.ResetCostActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reset-cost assessment: technical form, development time, the direct and indirect cost
 * sub-forms, the server's calculation and the result step.
 */
public class ResetCostTest extends AssessmentTestBase {

    private ResetCostActivity host;

    @Before
    public void openTheForm() throws Exception {
        logIn("13800000002", "123456");
        host = Robolectric.buildActivity(ResetCostActivity.class).setup().get();
        waitFor("the first step", () -> host.findViewById(R.id.tv_submit) != null);
    }

    /** Name, 专利技术/发明专利 (20 years), the development time and every cost at 10000 元. */
    private void fill(String name, String devTime) throws Exception {
        type(host, R.id.et_technical_name, name);
        click(host, R.id.ll_technical_form);
        pick(0, 0);
        // The development age goes in as text; the expected values subtract it from the 20-year
        // term of the chosen patent form.
        type(host, R.id.et_development_age, devTime);

        click(host, R.id.ll_direct_cost);
        ShadowActivity.IntentForResult direct = shadowOf(host).getNextStartedActivityForResult();
        DirectCostActivity directForm = Robolectric.buildActivity(DirectCostActivity.class, direct.intent).setup().get();
        // Nine direct fields at 10000 each make 90000 元. The three indirect fields below add
        // 30000, giving the 120000 元 used in every expected value.
        for (int id : new int[]{R.id.et_energy_cost, R.id.et_material_cost, R.id.et_special_equipment_cost,
                R.id.et_association_cost, R.id.et_consultation_cost, R.id.et_train_cost, R.id.et_travel_cost,
                R.id.et_researcher_salary, R.id.et_other_cost}) {
            type(directForm, id, "10000");
        }
        clickRight(directForm);
        // The direct costs reach the host only through this receiveResult call; the indirect costs
        // below are handed back the same way.
        shadowOf(host).receiveResult(direct.intent, Activity.RESULT_OK, shadowOf(directForm).getResultIntent());

        click(host, R.id.ll_indirect_cost);
        ShadowActivity.IntentForResult indirect = shadowOf(host).getNextStartedActivityForResult();
        IndirectCostActivity indirectForm = Robolectric.buildActivity(IndirectCostActivity.class, indirect.intent).setup().get();
        type(indirectForm, R.id.et_management_cost, "10000");
        type(indirectForm, R.id.et_depreciation_cost, "10000");
        type(indirectForm, R.id.et_amortization_cost, "10000");
        clickRight(indirectForm);
        shadowOf(host).receiveResult(indirect.intent, Activity.RESULT_OK, shadowOf(indirectForm).getResultIntent());
    }

    @Test
    public void resetCostAssessmentEndsWithTheComputedValue() throws Exception {
        // Age 5 leaves 15 of the 20 years: 120000 × 15 ÷ 20 = 90000 元, shown as 9.00万元.
        fill("可降解餐盒成型工艺", "5");
        click(host, R.id.tv_submit);
        waitFor("the result step", () -> host.findViewById(R.id.tv_look_report) != null);
        // 120000 元 × (20 − 5) ÷ 20
        assertEquals("9.00万元", ((TextView) host.findViewById(R.id.tv_assessment_value)).getText().toString());
        assertEquals("重置成本法", ((TextView) host.findViewById(R.id.tv_assessment_way)).getText().toString());
        // The result step lives in the same host, so its title now reads the report title.
        assertEquals(host.getString(R.string.assessment_report), ((TextView) host.findViewById(R.id.base_title)).getText().toString());
    }

    @Test
    public void missingCostsAndAnExpiredTermAreRefused() throws Exception {
        // No costs are entered yet, so the local check refuses with the direct-cost tip before
        // anything is sent.
        type(host, R.id.et_technical_name, "旧款节水阀");
        click(host, R.id.ll_technical_form);
        pick(0, 0);
        type(host, R.id.et_development_age, "20");
        click(host, R.id.tv_submit);
        assertEquals(host.getString(R.string.please_input_direct_cost_tip), latestToast());

        // fill types the name and form again and adds every cost. With age 20, 20 − 20 leaves no
        // years. The server's refusal names the 20-year protection term, and the result step never
        // appears.
        fill("旧款节水阀", "20");
        click(host, R.id.tv_submit);
        waitFor("the server's answer", () -> latestToast() != null && latestToast().contains("保护年限（20年）"));
        assertNull("still on the form", host.findViewById(R.id.tv_look_report));
    }
}
