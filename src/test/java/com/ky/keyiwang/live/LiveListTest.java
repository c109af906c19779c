/*
 * Robolectric tests that open the live-event list and check, for each row tapped, which screen it
 * starts and with which extras. Each test first waits for a known event title, because the rows
 * exist only after the list's server reply is bound. The taps then read the started intents one
 * after another, so the assertions depend on the order of the taps. A second test logs in as the
 * host of event 1 and shows that the same on-air row opens the recorder instead of the player.
 */
package com.ky.keyiwang.live;

import com.ky.keyiwang.support.LiveTestBase;

import android.content.Intent;
import android.view.View;

import com.ky.keyiwang.activity.KeyiLiveDetailH5Activity;
import com.ky.keyiwang.activity.LiveDetailActivity;
import com.ky.keyiwang.activity.LiveListActivity;
import com.ky.keyiwang.activity.LiveSearchActivity;

import com.ky.keyiwang.R;
import com.sch.rfview.MyRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Browsing live events: the list from the server, and where a tap leads by the event's
 * state.
 */
public class LiveListTest extends LiveTestBase {

    @Test
    public void listShowsLivesAndOpensEachByState() {
        LiveListActivity list = Robolectric.buildActivity(LiveListActivity.class, new Intent()).setup().get();
        View root = list.getWindow().getDecorView();
        waitForText(root, "新型环保复合材料成果发布会");
        assertTrue(texts(root).contains("视频直播"));
        MyRefreshRecyclerView rows = list.findViewById(R.id.rv_com_recyclerview);

        clickRow(rows, "新材料产业技术需求对接会");
        Intent detail = nextStarted(list);
        assertEquals(LiveDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets its values in the shared int and string extras rather than in
        // keys of its own.
        assertEquals(3, detail.getIntExtra("com.ky.keyiwang.int", -1));
        assertEquals("10001", detail.getStringExtra("com.ky.keyiwang.string"));

        clickRow(rows, "新型环保复合材料成果发布会");
        Intent play = nextStarted(list);
        // An on-air event opens the player and passes its activity id as a string, here "1".
        assertEquals("com.ky.keyiwang.livemodule.keyi.LivePlayActivity", play.getComponent().getClassName());
        assertEquals("1", play.getStringExtra("intent.key.user.actId"));

        clickRow(rows, "科技成果转化路演");
        Intent replay = nextStarted(list);
        assertEquals(KeyiLiveDetailH5Activity.class.getName(), replay.getComponent().getClassName());
        // Only the suffix is checked, so the host part of the replay URL can change without
        // breaking the test; the query carries the event's actId, 5.
        assertTrue(replay.getStringExtra("com.ky.keyiwang.string").endsWith("webos/h5/liveReplay?actId=5"));

        // The first toolbar icon is the search entry.
        list.findViewById(R.id.base_first_drawable).performClick();
        assertEquals(LiveSearchActivity.class.getName(), nextStarted(list).getComponent().getClassName());
    }

    @Test
    public void hostOnAirOpensTheRecorder() {
        // This login is what switches the tap's target from the player to the recorder.
        logIn(HOST_OF_1, "123456");
        LiveListActivity list = Robolectric.buildActivity(LiveListActivity.class, new Intent()).setup().get();
        View root = list.getWindow().getDecorView();
        waitForText(root, "新型环保复合材料成果发布会");
        clickTextContaining(root, "新型环保复合材料成果发布会");
        Intent record = nextStarted(list);
        assertEquals("com.ky.keyiwang.livemodule.keyi.KeyiRecordActivity", record.getComponent().getClassName());
        assertEquals(1, record.getIntExtra("com.ky.keyiwang.int", -1));
        // Starting the recorder leaves the list open underneath it.
        assertFalse(list.isFinishing());
    }
}
