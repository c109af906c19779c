/*
 * Robolectric tests of MultiVideoDetailActivity from three sides: a signed-in attendee, the
 * docking's creator, and a visitor to an ended docking. The attendee collects, shares (counted
 * through OnekeyShare's record list), signs up through a popup form and lands on the reservations
 * screen. The creator opens the reservations with the boolean extra set to true and enters the
 * team call. On the ended docking, a tap after logging in starts nothing. The reservation count
 * comes from the server, so a sign-up is confirmed by the count going from 1 to 2 and staying at 2
 * on a second visit.
 */
package com.ky.keyiwang.multivideo;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ky.keyiwang.R;
import com.ky.keyiwang.support.MultiVideoTestBase;
import com.velmetia.multivideo.activity.MultiVideoDetailActivity;
import com.velmetia.multivideo.activity.ReservationsActivity;
import com.netease.nim.avchatkit.teamavchat.activity.TeamAVChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import cn.sharesdk.onekeyshare.OnekeyShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Viewing a docking, signing up, collecting, sharing and the reservations.
 */
public class MultiVideoDetailTest extends MultiVideoTestBase {

    @Test
    public void signUpCollectShareAndReservations() {
        logIn(ZHANG, "123456");
        MultiVideoDetailActivity detail = openDetail(2);
        View root = detail.getWindow().getDecorView();
        waitForText(root, "智能制造企业需求发布会");
        assertTrue(texts(root).contains("已预约1人"));

        detail.findViewById(R.id.ll_collect).performClick();
        waitFor("collecting", () -> "收藏成功".equals(latestToast()));

        // Records are counted before and after, because earlier tests may already have added some.
        int shares = OnekeyShare.getShareRecords().size();
        detail.findViewById(R.id.base_first_drawable).performClick();
        List<HashMap<String, Object>> records = OnekeyShare.getShareRecords();
        assertEquals(shares + 1, records.size());

        clickTextContaining(root, "我要参加");
        // The sign-up form is a PopupWindow, so it is reached through the application's latest
        // popup.
        PopupWindow form = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View formView = form.getContentView();
        // The phone field is prefilled with the logged-in account, ZHANG.
        assertEquals(ZHANG, ((EditText) formView.findViewById(R.id.et_sign_up_phone)).getText().toString());
        formView.findViewById(R.id.tv_sign_up_submit).performClick();
        // The name is required before the form is sent.
        assertEquals("请输入姓名", latestToast());
        ((EditText) formView.findViewById(R.id.et_sign_up_name)).setText("张明");
        formView.findViewById(R.id.tv_sign_up_submit).performClick();
        waitFor("the sign-up", () -> texts(root).contains("已预约2人"));
        Intent reservations = nextStarted(detail);
        assertEquals(ReservationsActivity.class.getName(), reservations.getComponent().getClassName());
        // After signing up, an attendee reaches the reservations screen with the boolean extra
        // false.
        assertFalse(reservations.getBooleanExtra("com.ky.keyiwang.boolean", true));

        // signed up on the next visit
        MultiVideoDetailActivity again = openDetail(2);
        waitForText(again.getWindow().getDecorView(), "进入对接");
        assertTrue(texts(again.getWindow().getDecorView()).contains("已预约2人"));
    }

    @Test
    public void creatorSeesReservationsAndEntersTheCall() {
        logIn(LI, "123456");
        MultiVideoDetailActivity detail = openDetail(2);
        View root = detail.getWindow().getDecorView();
        waitForText(root, "进入对接");
        detail.findViewById(R.id.tv_join_contact).performClick();
        Intent intent = nextStarted(detail);
        // For the creator, the join button opens the reservations screen with the boolean extra
        // true.
        assertTrue(intent.getBooleanExtra("com.ky.keyiwang.boolean", false));

        ReservationsActivity reservations = Robolectric.buildActivity(ReservationsActivity.class, intent).setup().get();
        View list = reservations.findViewById(R.id.ll_reservations);
        waitForText(list, "王强");
        assertTrue(texts(list).contains("示例智能装备有限公司"));

        reservations.findViewById(R.id.tv_enter_contact).performClick();
        Intent call = nextStarted(reservations);
        assertEquals(TeamAVChatActivity.class.getName(), call.getComponent().getClassName());
        // The call's room id is the docking id as a string, "2".
        assertEquals("2", call.getStringExtra(TeamAVChatActivity.EXTRA_ROOM_ID));
    }

    @Test
    public void joiningNeedsLoginAndEndedDockingTakesNoSignUp() {
        MultiVideoDetailActivity detail = openDetail(3);
        View root = detail.getWindow().getDecorView();
        waitForText(root, "对接已结束");
        detail.findViewById(R.id.tv_join_contact).performClick();
        assertEquals("com.ky.keyiwang.activity.login.LoginActivity", nextStarted(detail).getComponent().getClassName());

        logIn(LI, "123456");
        detail.findViewById(R.id.tv_join_contact).performClick();
        // Once logged in, a tap on an ended docking neither starts a screen nor opens the sign-up
        // popup.
        assertEquals(null, nextStarted(detail));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
