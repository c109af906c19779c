/*
 * Checks the assessment records of a logged-in user after a new reset-cost assessment has been
 * made. The test reaches the inner AnimRFRecyclerView and its adapter through the refresh wrapper,
 * then waits until at least two records are loaded and the first data row is laid out. It then
 * checks that row's text, the order of record names, the share that OnekeyShare records, and the
 * intent for the report screen. firstRow and firstDataPosition find the first data row by its
 * share button, because header views may come before it.
 */
package com.ky.keyiwang.assessment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ky.keyiwang.R;
import com.ky.keyiwang.support.AssessmentTestBase;
import com.ky.keyiwang.activity.assessment.AssessmentRecordActivity;
import com.ky.keyiwang.activity.assessment.AssessmentReportActivity;
import com.ky.keyiwang.adapter.AssessmentRecordAdapter;
import com.ky.keyiwang.protocol.data.mode.AssessmentRecordInfo;
import com.ky.keyiwang.protocol.data.mode.CalculateYuqiInfo;
import com.ky.keyiwang.utils.CachePaths;
import com.ky.syntask.protocol.data.mode.BaseData;
import com.sch.rfview.AnimRFRecyclerView;
import com.sch.rfview.MyRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.onekeyshare.OnekeyShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * My assessment records (opened from "我的", the hub or a result step): newest first, each opening
 * its report or shared as a link with the bundled picture.
 */
public class AssessmentRecordTest extends AssessmentTestBase {

    @Test
    public void recordsListMineNewestFirstAndShareOne() throws Exception {
        logIn("13800000001", "123456");
        CalculateYuqiInfo made = calculateYuqi(resetCostForm("水下焊接机器人", "4"));
        AssessmentRecordActivity records = Robolectric.buildActivity(AssessmentRecordActivity.class).setup().get();
        final AnimRFRecyclerView list = ((MyRefreshRecyclerView) records.findViewById(R.id.rv_com_recyclerview))
                .getAnimRFRecyclerView();
        final AssessmentRecordAdapter adapter = (AssessmentRecordAdapter) list.getInnerAdapter();
        // Two records means the new one plus the earlier one this user has in the seed data. The
        // row must also be bound to a view, not only counted.
        waitFor("my records", () -> adapter.getItemCount() >= 2 && firstRow(list) != null);
        View first = firstRow(list);
        String shown = texts(first);
        // The first row must show the technology name, the calculated value in 万元 and the method
        // name 重置成本法, which makes the new record the newest.
        assertTrue(shown, shown.contains("水下焊接机器人") && shown.contains(made.pvalue + "万元")
                && shown.contains("重置成本法"));
        // The seed's earlier assessment of this user comes after it; nobody else's is listed.
        List<String> names = new ArrayList<>();
        for (BaseData row : adapter.getDataList()) {
            names.add(((AssessmentRecordInfo) row).tecname);
        }
        // An indexOf above 0 means the earlier record is listed but not first; a missing name
        // gives -1 and fails. Another user's record must not appear.
        assertTrue(names.toString(), names.indexOf("高精度视觉检测算法") > 0 && !names.contains("可降解包装膜配方"));

        // Counts the recorded shares before the tap so that the wait ends on the share this tap
        // adds, which is then taken as the last entry.
        int shares = OnekeyShare.getShareRecords().size();
        first.findViewById(R.id.tv_share).performClick();
        waitFor("the share panel", () -> OnekeyShare.getShareRecords().size() > shares);
        List<HashMap<String, Object>> all = OnekeyShare.getShareRecords();
        HashMap<String, Object> share = all.get(all.size() - 1);
        assertEquals("我的技术评估价值" + made.pvalue + "万元", share.get("title"));
        // The share link ends with the record id and type=2, while the report intent below carries
        // type 1.
        assertTrue(String.valueOf(share.get("url")).endsWith("id=" + made.ID + "&type=2"));
        // Sharing must also leave the bundled picture as a file in the share folder under the
        // cache directory.
        assertTrue(new File(CachePaths.getCacheDir() + "/share/assessment_share_img.png").exists());

        first.findViewById(R.id.tv_look_report).performClick();
        Intent report = nextStarted(records);
        assertEquals(AssessmentReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(made.ID, report.getIntExtra("id", -1));
        assertEquals(1, report.getIntExtra("type", -1));
    }

    private static View firstRow(RecyclerView list) {
        // Returns null while the row is not laid out, which keeps the wait polling.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(firstDataPosition(list));
        return holder == null ? null : holder.itemView;
    }

    /** Rows start after the list's header views, if it has any. */
    private static int firstDataPosition(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Only data rows contain tv_share, so the first child that has one gives the first
            // data position.
            if (child.findViewById(R.id.tv_share) != null) {
                return list.getChildAdapterPosition(child);
            }
        }
        // Falls back to position 0 when no laid-out child has a share button yet.
        return 0;
    }
}
