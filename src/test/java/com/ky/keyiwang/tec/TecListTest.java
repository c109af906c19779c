/*
 * Opens the technology list with no extras, as the home entry does, and expects seven rows. It
 * then narrows the list by maturity through a grid popup to one row. Tapping that row must start
 * ResultsAndDemandsDetailActivity with the result's id.
 */
package com.ky.keyiwang.tec;

import android.content.Intent;
import android.widget.GridView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.ResultsAndDemandsDetailActivity;
import com.ky.keyiwang.activity.TecListActivity;
import com.ky.keyiwang.support.AppTestBase;
import com.sch.rfview.MyRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing the technology list: the home entry opens it unfiltered, a maturity pick narrows it,
 * and a row opens the result's detail.
 */
public class TecListTest extends AppTestBase {

    @Test
    public void maturityFilterNarrowsTheListAndARowOpensTheDetail() {
        TecListActivity activity = Robolectric.buildActivity(TecListActivity.class).setup().get();
        final MyRefreshRecyclerView list = (MyRefreshRecyclerView) activity.findViewById(R.id.rv_com_recyclerview);
        waitFor("the technologies", () -> rows(list) == 7);

        activity.findViewById(R.id.ll_maturity).performClick();
        GridView options = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.gv_single_gridview);
        // No row view is passed here, only position 5 and id 5.
        options.performItemClick(null, 5, 5); // 可以量产
        waitFor("the filtered list", () -> rows(list) == 1);
        assertTrue(texts(list).contains("智能温室环境监测系统"));

        clickText(list, "智能温室环境监测系统");
        Intent detail = nextStarted(activity);
        assertEquals(ResultsAndDemandsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The started intent carries the id as the string "102", not an int.
        assertEquals("102", detail.getStringExtra("id"));
    }
}
