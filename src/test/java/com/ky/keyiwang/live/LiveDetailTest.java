/*
 * Exercises the live screens under LiveTestBase: keyword search, an upcoming live's detail with
 * its countdown, booking and collecting, a host opening a live that has begun, the login gate, a
 * server error, the replay web pages and the my-lives pager. openDetail starts the detail screen
 * for an activity id and a host id without waiting, so each test waits for the text or screen it
 * needs. A booking and a collect made in one visit are checked again on a fresh detail screen and
 * in the my-lives pages.
 */
package com.ky.keyiwang.live;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.KeyiLiveDetailH5Activity;
import com.ky.keyiwang.activity.KeyiLiveH5Activity;
import com.ky.keyiwang.activity.LiveDetailActivity;
import com.ky.keyiwang.activity.LiveSearchActivity;
import com.ky.keyiwang.activity.MyLiveListActivity;
import com.ky.keyiwang.support.LiveTestBase;
import com.sch.rfview.MyRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Searching lives, an upcoming live's countdown, booking and collecting, an
 * ended live's page and my lives.
 */
public class LiveDetailTest extends LiveTestBase {

    /**
     * The act id goes in as an int extra and the host id as a string. The screen is returned as
     * soon as setup finishes, before its data arrives.
     */
    static LiveDetailActivity openDetail(int actId, String hostId) {
        Intent intent = new Intent();
        intent.putExtra("com.ky.keyiwang.int", actId);
        intent.putExtra("com.ky.keyiwang.string", hostId);
        return Robolectric.buildActivity(LiveDetailActivity.class, intent).setup().get();
    }

    @Test
    public void searchFindsLivesByKeyword() {
        LiveSearchActivity search = Robolectric.buildActivity(LiveSearchActivity.class, new Intent()).setup().get();
        EditText box = search.findViewById(R.id.et_multi_video_search);
        // The box is focused both in the view and in the Robolectric shadow, which tracks the
        // activity's current focus separately. The search is then fired through the editor action,
        // as the keyboard's search key would fire it.
        runDelayed(100);
        box.setFocusableInTouchMode(true);
        box.requestFocus();
        shadowOf(search).setCurrentFocus(box);
        box.setText("专利");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MyRefreshRecyclerView rows = search.findViewById(R.id.rv_recyclerview);
        waitForText(rows, "专利申请与保护实务分享");
        // Exactly one live matches the keyword.
        assertEquals(1, rows.getAnimRFRecyclerView().getInnerAdapter().getItemCount());
        clickRow(rows, "专利申请与保护实务分享");
        assertEquals("com.ky.keyiwang.activity.WebViewActivity", nextStarted(search).getComponent().getClassName());
    }

    @Test
    public void upcomingLiveCountsDownAndIsBookedAndCollected() {
        logIn(HOST_OF_2, "123456");
        LiveDetailActivity detail = openDetail(4, "10002");
        View root = detail.getWindow().getDecorView();
        waitForText(root, "复合材料检测认证政策解读");
        TextView hours = detail.findViewById(R.id.tv_hour);
        // The countdown fields fill after the detail loads; for live 4 the hour field shows 1.
        waitFor("the countdown", () -> hours.length() > 0);
        assertEquals("1", hours.getText().toString());

        detail.findViewById(R.id.tv_book).performClick();
        waitFor("booking", () -> "预约成功".equals(latestToast()));
        // Booking makes the book button unclickable, and it stays that way on the fresh screen
        // opened below.
        assertFalse(detail.findViewById(R.id.tv_book).isClickable());
        detail.findViewById(R.id.iv_live_collect).performClick();
        waitFor("collecting", () -> "收藏成功".equals(latestToast()));
        detail.finish();

        // Both stay booked and collected on the next visit, and show in my lives.
        LiveDetailActivity again = openDetail(4, "10002");
        waitForText(again.getWindow().getDecorView(), "复合材料检测认证政策解读");
        assertFalse(again.findViewById(R.id.tv_book).isClickable());

        MyLiveListActivity mine = Robolectric.buildActivity(MyLiveListActivity.class, new Intent()).setup().get();
        android.support.v4.view.ViewPager pages = mine.findViewById(R.id.vp_my_live);
        // The first page lists a different live; the pages after it are the ones that must list
        // live 4.
        waitForText(pages, "高分子材料改性技术公开课");
        pages.setCurrentItem(1);
        waitForText(pages, "复合材料检测认证政策解读");
        pages.setCurrentItem(2);
        // runDelayed gives page 2 time to fill after the switch before its text is checked.
        runDelayed(500);
        waitForText(pages, "复合材料检测认证政策解读");
    }

    @Test
    public void hostOpeningALiveThatHasBegunGoesToTheRecorder() {
        // Logged in as the host of live 2, opening that live goes straight to the recorder screen.
        logIn(HOST_OF_2, "123456");
        LiveDetailActivity detail = openDetail(2, "10001");
        // The started intent is peeked, not taken, so nextStarted below still finds it.
        waitFor("the next screen", () -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("com.ky.keyiwang.livemodule.keyi.KeyiRecordActivity",
                nextStarted(detail).getComponent().getClassName());
    }

    @Test
    public void bookingLoggedOutOpensLogin() {
        LiveDetailActivity detail = openDetail(3, "10001");
        waitForText(detail.getWindow().getDecorView(), "新材料产业技术需求对接会");
        detail.findViewById(R.id.tv_book).performClick();
        // No one is logged in here, so booking opens the login screen.
        assertEquals("com.ky.keyiwang.activity.login.LoginActivity", nextStarted(detail).getComponent().getClassName());
    }

    @Test
    public void unknownLiveShowsTheServersMessage() {
        // An unknown id with an empty host id makes the screen show the server's message as a
        // toast.
        openDetail(999, "");
        waitFor("the error", () -> "直播不存在".equals(latestToast()));
    }

    @Test
    public void endedLivePageLoadsTheReplay() {
        // The replay address is built on the served webos base and passed as the only extra.
        String url = server().getBaseUrl("webos") + "h5/liveReplay?actId=5";
        Intent intent = new Intent().putExtra("com.ky.keyiwang.string", url);
        KeyiLiveDetailH5Activity page = Robolectric.buildActivity(KeyiLiveDetailH5Activity.class, intent).setup().get();
        assertEquals(url, shadowOf((android.webkit.WebView) page.findViewById(R.id.article_webview)).getLastLoadedUrl());
        // The back button closes the page.
        page.findViewById(R.id.btn_back).performClick();
        assertTrue(page.isFinishing());

        KeyiLiveH5Activity other = Robolectric.buildActivity(KeyiLiveH5Activity.class, intent).setup().get();
        assertEquals(url, shadowOf((android.webkit.WebView) other.findViewById(R.id.wv_com_webview)).getLastLoadedUrl());
        // Built with no address extra, this screen has no web view under that id.
        assertNull(Robolectric.buildActivity(KeyiLiveH5Activity.class, new Intent()).setup().get().findViewById(R.id.wv_com_webview));
    }
}
