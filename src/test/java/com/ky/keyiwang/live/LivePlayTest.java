/*
 * Robolectric tests of the live player screen, each opened through openPlay for activity "1". The
 * first test waits in turn for the image-text feed, the stream surface and the viewer count, then
 * checks that collecting without a login starts the login screen. The second logs in, switches the
 * pager to the chat tab, sends a message and a like, and then opens the room again to check that
 * the message is reloaded from the room's log. Every check polls, because the feed, the tabs and
 * the chat all arrive asynchronously.
 */
package com.ky.keyiwang.live;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ky.keyiwang.livemodule.R;
import com.ky.keyiwang.livemodule.keyi.LivePlayActivity;
import com.ky.keyiwang.support.LiveTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Watching a live stream and chatting and liking in its room, against the API
 * and chat stand-ins.
 */
public class LivePlayTest extends LiveTestBase {

    @Test
    public void watchesTheStreamAndItsImageTextFeed() {
        LivePlayActivity play = openPlay(LivePlayActivity.class, "1");
        View root = play.getWindow().getDecorView();
        // The feed list is created after the screen is set up, so rows are searched only once the
        // list exists.
        waitFor("the image-text feed", () -> play.findViewById(R.id.lv_live_room) != null);
        waitForRow(play.findViewById(R.id.lv_live_room), "接下来进入问答环节");
        assertTrue(listShows(play.findViewById(R.id.lv_live_room), "新型环保复合材料成果发布会"));
        // The surface view turning visible is the only sign checked that playback has started.
        waitFor("the stream playing", () -> play.findViewById(R.id.surface_view).getVisibility() == View.VISIBLE);
        waitFor("the viewer count", () -> texts(root).contains("人观看"));

        // Collecting needs a login.
        play.findViewById(R.id.iv_collect).performClick();
        assertEquals("com.ky.keyiwang.activity.login.LoginActivity", nextStarted(play).getComponent().getClassName());
    }

    @Test
    public void chatMessageComesBackAndStaysInTheLogAndLikesFloat() {
        logIn(HOST_OF_2, "123456");
        LivePlayActivity play = openPlay(LivePlayActivity.class, "1");
        View root = play.getWindow().getDecorView();
        ViewPager pager = play.findViewById(R.id.vp_viewpager);
        waitFor("the tabs", () -> pager.getAdapter() != null);
        // Page 1 of the pager is the chat tab; its views can be searched only after the adapter is
        // set and that page is selected.
        pager.setCurrentItem(1);
        waitFor("the chat tab", () -> pager.findViewById(R.id.lv_live) != null);
        waitForRow(pager.findViewById(R.id.lv_live), "有没有在包装行业的应用案例");
        // The join notice carries the logged-in account's name, which is the same name that
        // prefixes its own messages below.
        waitForText(root, "张明 进入了直播间");

        EditText input = pager.findViewById(R.id.et_content);
        input.setText("请问样品可以申请试用吗？");
        clickTextContaining(pager, "发送");
        waitForRow(pager.findViewById(R.id.lv_live), "请问样品可以申请试用吗？");
        // A message the user sends shows in the list prefixed by the sender's name and a
        // full-width colon.
        assertTrue(listShows(pager.findViewById(R.id.lv_live), "张明："));

        // floated[0] is polled further down; the like counts as shown once views have been added
        // to rl_root after this call.
        int[] floated = countAdded((RelativeLayout) play.findViewById(R.id.rl_root));
        play.findViewById(R.id.iv_live_zan).performClick();
        waitFor("the like floating up", () -> floated[0] > 0);
        // Finishing the first visit means the second visit builds its chat from the log alone, so
        // the reloaded row proves the message was stored.
        play.finish();

        // The next visit's chat tab loads the message from the room's log.
        LivePlayActivity again = openPlay(LivePlayActivity.class, "1");
        ViewPager pager2 = again.findViewById(R.id.vp_viewpager);
        waitFor("the tabs", () -> pager2.getAdapter() != null);
        pager2.setCurrentItem(1);
        waitFor("the chat tab", () -> pager2.findViewById(R.id.lv_live) != null);
        waitForRow(pager2.findViewById(R.id.lv_live), "请问样品可以申请试用吗？");
    }
}
