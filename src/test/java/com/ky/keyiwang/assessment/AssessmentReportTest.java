/*
 * Computes two assessments through the server as a logged-in user, then opens the report for each
 * record made and checks the views the report fills. The open helper is the one way in: it passes
 * the record's ID as "id" and its ev_evtype, parsed to an int, as "type". The income case also
 * checks the value in each province and that consulting from the report starts the service page.
 * The reset-cost case checks the cost list and the term shown.
 */
package com.ky.keyiwang.assessment;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.support.AssessmentTestBase;
import com.ky.keyiwang.activity.ServerActivity;
import com.ky.keyiwang.activity.assessment.AssessmentReportActivity;
import com.ky.keyiwang.protocol.data.mode.CalculateYuqiInfo;
import com.ky.syntask.request.ApiConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * An assessment report, opened from a record with its id and type: the value the result step
 * showed, what it was computed from, and the value in each province.
 */
public class AssessmentReportTest extends AssessmentTestBase {

    /**
     * Integer.parseInt throws on a non-numeric ev_evtype, so the record must carry a number as its
     * type string. setup() takes the activity through create, start and resume, so findViewById
     * works on the returned instance.
     */
    private static AssessmentReportActivity open(CalculateYuqiInfo made) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssessmentReportActivity.class);
        intent.putExtra("id", made.ID);
        intent.putExtra("type", Integer.parseInt(made.ev_evtype));
        return Robolectric.buildActivity(AssessmentReportActivity.class, intent).setup().get();
    }

    @Test
    public void incomeReportShowsTheInputsAndEachProvincesValue() throws Exception {
        logIn("13800000002", "123456");
        HashMap<String, String> form = new HashMap<>();
        form.put("tecname", "污泥干化技术");
        form.put("companycls", "411,412");
        form.put("mature", "3");
        form.put("patentType0", "0");
        form.put("isCompetior", "0");
        form.put("tranferType", "2");
        form.put("tranferNum", "2");
        form.put("tranferProvince", "100000");
        form.put("marketProfitMode", "2");
        form.put("preAnnualProfit", "1000000");
        // pvalue is checked on the returned record before any report opens. 1000000 × 0.25 =
        // 250000, × 0.5 = 125000, ÷ 2 = 62500, × 3.7908 = 236925 元, which is 23.69 万元 to two
        // places.
        CalculateYuqiInfo made = calculateYuqi(form);
        // 1000000 × 0.25 (技术秘密) × 1.0 (产业化) × 1 × 0.5 ÷ 2 (普通许可, twice) × 1.0 (全国) × 3.7908
        assertEquals("23.69", made.pvalue);

        final AssessmentReportActivity report = open(made);
        final GridView provinces = (GridView) report.findViewById(R.id.gv_province);
        // The checks below read the report only after the province grid has items and the name
        // field has text.
        waitFor("the report", () -> provinces.getAdapter().getCount() > 0
                && ((TextView) report.findViewById(R.id.tv_name)).length() > 0);
        assertEquals("23.69万元", ((TextView) report.findViewById(R.id.tv_assessment_value)).getText().toString());
        String shown = texts(report.findViewById(R.id.ll_base_info));
        assertTrue(shown, shown.contains("水污染治理  固废处理") && shown.contains("非专利技术,技术秘密")
                && shown.contains("普通许可") && shown.contains("全国"));
        assertTrue(texts(report.findViewById(R.id.ll_market_profit)).contains("1000000元"));
        // 34 provinces, each a name and a value: 北京市 × 1.2, 甘肃省 × 0.8.
        assertEquals(68, provinces.getAdapter().getCount());
        // Grid items alternate name then value, so index 0 is 北京市 and index 1 is its value: 236925
        // × 1.2 = 284310 元, shown as 28.43.
        assertEquals("北京市", provinces.getAdapter().getItem(0));
        assertEquals("28.43", provinces.getAdapter().getItem(1));
        // The loop steps by 2, so it tests only the even positions that hold names; the value is
        // at the next index. For 甘肃省, 236925 × 0.8 = 189540 元, shown as 18.95.
        int gansu = 0;
        while (!"甘肃省".equals(provinces.getAdapter().getItem(gansu))) {
            gansu += 2;
        }
        assertEquals("18.95", provinces.getAdapter().getItem(gansu + 1));

        // Consulting from the report starts ServerActivity with serviceUrl in the
        // "com.ky.keyiwang.string" extra.
        click(report, R.id.tv_advisory_appraiser);
        Intent service = nextStarted(report);
        assertEquals(ServerActivity.class.getName(), service.getComponent().getClassName());
        assertEquals(ApiConfig.getInstance().serviceUrl, service.getStringExtra("com.ky.keyiwang.string"));
    }

    @Test
    public void resetCostReportShowsEveryCost() throws Exception {
        logIn("13800000002", "123456");
        CalculateYuqiInfo made = calculateYuqi(resetCostForm("膜分离装置", "2"));
        final AssessmentReportActivity report = open(made);
        // This case waits only for the name field, because it makes no grid checks.
        waitFor("the report", () -> ((TextView) report.findViewById(R.id.tv_name)).length() > 0);
        // 120000 元 × (20 − 2) ÷ 20
        assertEquals("10.80万元", ((TextView) report.findViewById(R.id.tv_assessment_value)).getText().toString());
        // 120000 × 18 ÷ 20 = 108000 元, shown as 10.80万元. The cost list must show its labels and
        // the 10000元 amounts, and the base info must show the 20-year term used as the divisor.
        String costs = texts(report.findViewById(R.id.ll_reset_cost));
        assertTrue(costs, costs.contains("研究人员工资：") && costs.contains("摊销费：") && costs.contains("10000元"));
        assertTrue(texts(report.findViewById(R.id.ll_base_info)).contains("20年"));
    }
}
