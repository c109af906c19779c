/*
 * Robolectric tests of broadcasting as host, posting an image-text update, enlarging a feed
 * picture, and the chat and introduction fragments shown on their own. The host test connects a
 * second socket.io client to the app's chat server and joins the same room to act as a viewer, so
 * the message reaches the host over a real socket. The posting test hands SendImageTextActivity's
 * result intent back to the player by hand with receiveResult, because the two activities are
 * built separately. The fragment test places ChatFragment and then IntroduceFragment in a bare
 * FragmentActivity, with their arguments set before each commit.
 */
package com.ky.keyiwang.live;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ky.keyiwang.activity.ShowBigImageActivity;
import com.ky.keyiwang.dialog.PromptDialog;
import com.ky.keyiwang.livemodule.R;
import com.ky.keyiwang.livemodule.fragment.ChatFragment;
import com.ky.keyiwang.livemodule.fragment.IntroduceFragment;
import com.ky.keyiwang.livemodule.keyi.KeyiRecordActivity;
import com.ky.keyiwang.livemodule.keyi.LivePlayActivity;
import com.ky.keyiwang.livemodule.keyi.SendImageTextActivity;
import com.ky.keyiwang.support.LiveTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import io.socket.client.IO;
import io.socket.client.Socket;
import com.velmetia.middleplugin.toast.AppContextHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Broadcasting as host, posting an image-text update, the legacy room chat and
 * introduction and enlarging a picture of the feed.
 */
public class LiveRoomTest extends LiveTestBase {

    @Test
    public void hostPublishesAndSeesViewersMessages() throws Exception {
        logIn(HOST_OF_1, "123456");
        // The recorder reads the event from the shared int extra; 1 is the event that HOST_OF_1
        // hosts.
        Intent intent = new Intent().putExtra("com.ky.keyiwang.int", 1);
        KeyiRecordActivity record = Robolectric.buildActivity(KeyiRecordActivity.class, intent).setup().get();
        ListView chat = record.findViewById(R.id.lv_live);
        // The room's earlier chat is loaded before anything is published.
        waitForRow(chat, "目前成本高约一成");

        record.findViewById(R.id.button_video).performClick();
        // A toast is the only sign of a successful publish that the test can see, so it polls the
        // latest toast.
        waitFor("publishing", () -> "视频发布成功".equals(latestToast()));

        // A viewer in the same room says something.
        IO.Options own = new IO.Options();
        // Without forceNew, the socket.io client would reuse the manager it already holds for this
        // URL, and the viewer would share the host's connection instead of being a second client.
        own.forceNew = true;
        Socket viewer = IO.socket(AppContextHolder.SOCKET_URL, own);
        viewer.on(Socket.EVENT_CONNECT, args -> {
            try {
                // The viewer joins room-1 as soon as it connects, so the messages it sends later
                // go to the host's room.
                viewer.emit("joinRoom", new JSONObject().put("userId", "10001").put("userName", "张明").put("roomId", "room-1"));
            } catch (Exception e) {
                // JSONObject.put declares a checked JSONException, which a listener lambda cannot
                // throw, so it is wrapped.
                throw new IllegalStateException(e);
            }
        });
        viewer.connect();
        try {
            waitFor("the viewer connected", viewer::connected);
            // The host's own socket joins the room on its own thread: the viewer says it again
            // each second until the host's list shows it.
            final long[] lastSaid = {0};
            waitFor("a row \"主播讲得很清楚\"", () -> {
                // lastSaid starts at 0, so the first poll sends at once; after that a send happens
                // at most once every 1000 ms.
                if (System.currentTimeMillis() - lastSaid[0] > 1000) {
                    lastSaid[0] = System.currentTimeMillis();
                    viewer.emit("message", new JSONObject().put("msgContent", "主播讲得很清楚").put("userId ", "10001"));
                }
                return listShows(chat, "主播讲得很清楚");
            });
        } finally {
            // Disconnecting in finally means a failed wait does not leave the viewer connected
            // into later tests.
            viewer.disconnect();
        }

        record.findViewById(R.id.iv_close).performClick();
        // Closing asks for confirmation first, and only the dialog's right button finishes the
        // recorder.
        PromptDialog confirm = (PromptDialog) latestDialog();
        confirm.findViewById(com.ky.keyiwang.R.id.tv_prompt_right).performClick();
        assertTrue(record.isFinishing());
    }

    @Test
    public void posterSendsImageTextAndTheRoomShowsIt() {
        logIn(HOST_OF_1, "123456");
        LivePlayActivity play = openPlay(LivePlayActivity.class, "1");
        waitFor("the image-text feed", () -> play.findViewById(R.id.lv_live_room) != null);
        ViewPager pager = play.findViewById(R.id.vp_viewpager);
        waitForText(pager, "发布图文");
        waitForText(play.getWindow().getDecorView(), "进入了直播间");
        clickTextContaining(pager, "发布图文");
        // The post screen is started for a result, so it is read from the for-result queue.
        Intent toSend = shadowOf(play).getNextStartedActivityForResult().intent;
        assertEquals(SendImageTextActivity.class.getName(), toSend.getComponent().getClassName());

        SendImageTextActivity send = Robolectric.buildActivity(SendImageTextActivity.class, toSend).setup().get();
        send.findViewById(com.ky.keyiwang.R.id.base_right_text).performClick();
        // An empty post is refused with a toast before anything is sent.
        assertEquals("请输入内容", latestToast());
        ((EditText) send.findViewById(R.id.et_content)).setText("样品试用申请请联系会务组。");
        send.findViewById(com.ky.keyiwang.R.id.base_right_text).performClick();
        // The screen finishes only after the save succeeds, so finishing stands for a saved post.
        waitFor("the post saved", send::isFinishing);

        Intent result = shadowOf(send).getResultIntent();
        // Handing the result back triggers the player's result handling, which puts the post in
        // the feed.
        shadowOf(play).receiveResult(toSend, Activity.RESULT_OK, result);
        waitForRow(play.findViewById(R.id.lv_live_room), "样品试用申请请联系会务组。");
    }

    @Test
    public void tappingAFeedPictureEnlargesIt() {
        LivePlayActivity play = openPlay(LivePlayActivity.class, "1");
        waitFor("the image-text feed", () -> play.findViewById(R.id.lv_live_room) != null);
        ListView feed = play.findViewById(R.id.lv_live_room);
        waitForRow(feed, "现场展示样品");
        // The picture is found as the view iv_live_room_item_img2 in the same row as the caption
        // text, by way of the caption's parent.
        View picture = ((View) find(feed, "现场展示样品").getParent()).findViewById(R.id.iv_live_room_item_img2);
        picture.performClick();
        Intent big = nextStarted(play);
        assertEquals(ShowBigImageActivity.class.getName(), big.getComponent().getClassName());
        // The viewer takes the image address in the "url" extra.
        assertTrue(big.getStringExtra("url").endsWith(".png"));

        ShowBigImageActivity show = Robolectric.buildActivity(ShowBigImageActivity.class, big).setup().get();
        // A tap anywhere on the enlarged image closes the viewer.
        show.findViewById(com.ky.keyiwang.R.id.iv_big_image).performClick();
        assertTrue(show.isFinishing());
    }

    @Test
    public void legacyRoomChatsLikesAndShowsTheIntroduction() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatFragment chat = new ChatFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("roomId", "room-2");
        args.putString("userId", "10002");
        args.putString("userName", "李华");
        chat.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat).commitNow();
        // No ViewPager is there to set the visibility hint, so the test sets it the way a pager
        // does when it shows the tab.
        chat.setUserVisibleHint(true);
        ListView list = host.findViewById(R.id.lv_live);
        waitForRow(list, "李华 进入了直播间");

        EditText input = host.findViewById(R.id.et_content);
        input.setText("老师好，想请教改性工艺");
        // Sending here goes through the keyboard's send action rather than a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitForRow(list, "老师好，想请教改性工艺");

        int[] floated = countAdded((RelativeLayout) host.findViewById(R.id.rl_root));
        host.findViewById(R.id.iv_zan).performClick();
        // One tap should give two floating views, one added at once and one when the room sends
        // the like back, so the check waits for at least 2.
        waitFor("two likes: one at once, one from the room", () -> floated[0] >= 2);

        IntroduceFragment intro = new IntroduceFragment();
        android.os.Bundle content = new android.os.Bundle();
        content.putString("content", "<p>高分子材料<b>改性</b>公开课</p>");
        intro.setArguments(content);
        // replace takes ChatFragment out, and the content is rendered as HTML, so the tags are
        // dropped and only the text is compared after trimming.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, intro).commitNow();
        assertEquals("高分子材料改性公开课", ((TextView) host.findViewById(R.id.tv_introduce)).getText().toString().trim());
    }
}
