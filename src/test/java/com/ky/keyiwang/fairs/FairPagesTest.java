/*
 * Checks a fair's video room list and talk list, and the pending-appraisal screen, under
 * Robolectric. The video room tests only differ in fair id: 301 lists one room and 303 lists none.
 * The talk test first raises the stored appraisal count through a push notice. The appraisal test
 * sets that count by hand, then expects one answer to lower it by one.
 */
package com.ky.keyiwang.fairs;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.FairDetailTalkActivity;
import com.ky.keyiwang.activity.action.FairVideoDockListActivity;
import com.ky.keyiwang.activity.chat.AppraiseActivity;
import com.ky.keyiwang.support.FairsTestBase;
import com.ky.keyiwang.dialog.PromptDialog;
import com.ky.syntask.utils.LoginStore;
import com.sch.rfview.MyRefreshRecyclerView;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A fair's video rooms and talk list with its appraisal entry, and answering pending appraisals.
 */
public class FairPagesTest extends FairsTestBase {

    /**
     * Only the fair id is passed here; the video room and talk screens get no title or status.
     */
    private static Intent forFair(Class<?> screen, String fairId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("com.ky.keyiwang.fairId", fairId);
        return intent;
    }

    @Test
    public void fairVideoRoomsAreListed() {
        final FairVideoDockListActivity activity = Robolectric.buildActivity(FairVideoDockListActivity.class,
                forFair(FairVideoDockListActivity.class, "301")).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.rv_fair_inisitute);
        // Fair 301 is expected to have exactly one room.
        waitFor("the rooms", () -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // The row must show both the room's title and its status text; the failure message lists
        // what the row showed.
        assertTrue(texts(row), texts(row).contains("智能制造企业需求发布会") && texts(row).contains("对接中"));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
        row.performClick();
        Intent room = nextStarted(activity);
        // The target is named by a string, so the test does not need the multi-video class on its
        // classpath.
        assertEquals("com.velmetia.multivideo.activity.MultiVideoDetailActivity", room.getComponent().getClassName());
        assertEquals(2, room.getIntExtra("com.ky.keyiwang.int", 0));
    }

    @Test
    public void fairWithoutRoomsShowsTheEmptyText() {
        final FairVideoDockListActivity activity = Robolectric.buildActivity(FairVideoDockListActivity.class,
                forFair(FairVideoDockListActivity.class, "303")).setup().get();
        waitFor("the empty text", () -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void talkListShowsTheFairsMessagesAndTheAppraisalEntryAfterANotice() {
        // Starts from zero, so reaching 1 below proves the notification added exactly one.
        LoginStore.setAppraiseCount(0);
        JPushInterface.deliverNotification(RuntimeEnvironment.getApplication(), "评价", "请评价",
                "{\"channel\":\"appraisal_notice\",\"type\":1}");
        // The push is handled asynchronously, so the count is polled before the talk screen is
        // built.
        waitFor("the appraisal notice", () -> LoginStore.getAppraiseCount() == 1);
        final FairDetailTalkActivity activity = Robolectric.buildActivity(FairDetailTalkActivity.class,
                forFair(FairDetailTalkActivity.class, "301")).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.comListView);
        // Other tests may have talked in this fair too: the seeded message is among those listed.
        waitFor("the talk", () -> {
            // The adapter may still be unset when the first check runs, so null counts as not
            // loaded yet.
            if (list.getAdapter() == null) {
                return false;
            }
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i).toString().contains("请问有没有精密加工方面的项目？")) {
                    return true;
                }
            }
            return false;
        });
        // The appraisal entry is shown because the count was raised to 1 above.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.il_fair_detail_talk_appraise).getVisibility());
    }

    @Test
    public void answeringAnAppraisalRemovesIt() {
        logIn("13800000001", "123456");
        // Two pending appraisals are assumed, so answering one should leave 1.
        LoginStore.setAppraiseCount(2);

        final AppraiseActivity activity = Robolectric.buildActivity(AppraiseActivity.class).setup().get();
        final RecyclerView rows = ((MyRefreshRecyclerView) activity.findViewById(R.id.rv_com_recyclerview)).getAnimRFRecyclerView();
        waitFor("the appraisals", () -> texts(rows).contains("高强度铝合金精密压铸技术"));
        activity.findViewById(R.id.tv_appraise_list_item_consider_cooperation).performClick();
        ((PromptDialog) latestDialog()).findViewById(R.id.tv_prompt_right).performClick();
        // The confirmed row must leave the list while the other appraisal stays, as the last
        // assertion checks.
        waitFor("the answered row gone", () -> !texts(rows).contains("高强度铝合金精密压铸技术"));
        assertEquals(1, LoginStore.getAppraiseCount());
        assertTrue(texts(rows).contains("数控机床热误差补偿系统"));
    }
}
