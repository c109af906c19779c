/*
 * Runs the college screens against the stub server: the list and its industry filter, the college
 * detail loaded by id with its pager tabs and collect button, and a lab detail with its chat
 * button. Each test waits for asynchronously loaded text before acting. Taps are checked through
 * the intent they start rather than by launching it, and collects are checked in the local
 * database as type 2.
 */
package com.ky.keyiwang.experts;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.support.ExpertsTestBase;
import com.ky.keyiwang.activity.CollegeDetailActivity;
import com.ky.keyiwang.activity.CollegeListActivity;
import com.ky.keyiwang.activity.CollegeResearchDetailActivity;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.sch.rfview.MyRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Colleges: the list and a row opening the college, the college loaded by id with its tabs and
 * its collect, and a lab with its chat.
 */
public class CollegesTest extends ExpertsTestBase {

    @Test
    public void industryFilterNarrowsTheCollegeListAndARowOpensTheCollege() {
        // No login here; the college list loads logged out.
        CollegeListActivity activity = Robolectric.buildActivity(CollegeListActivity.class).setup().get();
        final MyRefreshRecyclerView list = (MyRefreshRecyclerView) activity.findViewById(R.id.rv_com_recyclerview);
        waitFor("the colleges", () -> rows(list) == 3);
        assertTrue(texts(list).contains("北方理工大学"));

        activity.setIndustry(15); // 医药与医疗，行业代码 457
        // Waiting for exactly one row shows that the list reloaded with the filter instead of
        // keeping the three earlier rows.
        waitFor("the filtered list", () -> rows(list) == 1 && texts(list).contains("西湖医学院"));
        clickText(list, "西湖医学院");
        Intent next = nextStarted(activity);
        assertEquals(CollegeDetailActivity.class.getName(), next.getComponent().getClassName());
        // The row passes the college's id as a string extra.
        assertEquals("c2", next.getStringExtra("id"));
    }

    @Test
    public void collegeOpenedByIdShowsItsIntroductionListsItsLabsAndIsCollected() {
        logIn("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollegeDetailActivity.class).putExtra("id", "c1");
        final CollegeDetailActivity activity = Robolectric.buildActivity(CollegeDetailActivity.class, intent).setup().get();
        waitFor("the college", () -> texts(activity.findViewById(R.id.vp_college_detail)).contains("拥有国家重点实验室4个"));
        // The name view is read only after the pager text shows the detail has arrived.
        assertEquals("北方理工大学", ((TextView) activity.findViewById(R.id.tv_college_name)).getText().toString());
        assertTrue(texts(activity.findViewById(R.id.vp_college_detail)).contains("材料科学、机械工程、信息技术"));

        ((ViewPager) activity.findViewById(R.id.vp_college_detail)).setCurrentItem(3);
        waitFor("the labs", () -> texts(activity.findViewById(R.id.vp_college_detail)).contains("先进复合材料实验室"));

        // On this screen the first title-bar drawable collects. The stored content is the college
        // as JSON, so it contains the name.
        activity.findViewById(R.id.base_first_drawable).performClick();
        waitFor("the collect", () -> collects(2).size() == 1);
        assertTrue(collects(2).get(0).content.contains("北方理工大学"));
    }

    @Test
    public void labDetailOpensAChatWithTheCollege() {
        logIn("13800000001", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollegeResearchDetailActivity.class)
                .putExtra("id", 601).putExtra("userId", "c1").putExtra("showName", "先进复合材料实验室");
        final CollegeResearchDetailActivity activity = Robolectric.buildActivity(CollegeResearchDetailActivity.class, intent).setup().get();
        // The chat button is tapped only after the lab's detail text appears.
        waitFor("the lab", () -> texts(activity.getWindow().getDecorView()).contains("航空航天用复合材料"));
        activity.findViewById(R.id.tv_college_research_detail_chat).performClick();
        Intent chat = nextStarted(activity);
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
    }
}
