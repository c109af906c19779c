/*
 * Simulates JPush events through JPushInterface and checks how the app reacts. openNotification
 * takes a JSON extras string and should start the screen chosen by its channel and type.
 * deliverNotification should raise the counters kept in LoginStore. The open helper takes the
 * application's next started activity, so each open call consumes one intent, in order.
 */
package com.ky.keyiwang.cards;

import android.app.Application;
import android.content.Intent;

import com.ky.keyiwang.activity.ChoicenessActivity;
import com.ky.keyiwang.activity.LiveDetailActivity;
import com.ky.keyiwang.activity.chat.AppraiseActivity;
import com.ky.keyiwang.support.CardsTestBase;
import com.ky.syntask.utils.LoginStore;
import com.velmetia.multivideo.activity.MultiVideoActivity;
import com.velmetia.multivideo.activity.MultiVideoDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push notifications: opening each kind goes to its screen; received notices count up.
 */
public class PushTest extends CardsTestBase {

    @Test
    public void openingEachKindOfNotificationOpensItsScreen() {
        logInWithIm("13800000001");
        // A non-zero count first, so the assertion below shows that opening a notice resets it to
        // 0.
        LoginStore.setNoticeCount(3);
        Intent notice = open("{\"channel\":\"keyinotice\",\"type\":1}");
        assertEquals(ChoicenessActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(0, LoginStore.getNoticeCount());

        assertEquals(AppraiseActivity.class.getName(), open("{\"channel\":\"appraisal_notice\",\"type\":1}").getComponent().getClassName());

        // actId 7 must come through as the live detail's int extra.
        Intent live = open("{\"channel\":\"appLive\",\"type\":1,\"actId\":7}");
        assertEquals(LiveDetailActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(7, live.getIntExtra("com.ky.keyiwang.int", 0));

        // For videoDock the type picks the screen: type 2 opens the dock list with 2 as its int
        // extra, and type 3 opens one dock with its dockId, 12, as the int extra.
        Intent docks = open("{\"channel\":\"videoDock\",\"type\":2}");
        assertEquals(MultiVideoActivity.class.getName(), docks.getComponent().getClassName());
        assertEquals(2, docks.getIntExtra("com.ky.keyiwang.int", 0));

        Intent dock = open("{\"channel\":\"videoDock\",\"type\":3,\"dockId\":12}");
        assertEquals(MultiVideoDetailActivity.class.getName(), dock.getComponent().getClassName());
        assertEquals(12, dock.getIntExtra("com.ky.keyiwang.int", 0));
    }

    @Test
    public void aDockNotificationWithoutItsDockOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // Type 4 without a dockId. An absence can't be awaited, so the test runs delayed work with
        // runDelayed and then checks that nothing was started.
        JPushInterface.openNotification(app, "视频对接", "对接开始了", "{\"channel\":\"videoDock\",\"type\":4}");
        runDelayed(100);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void receivedNoticesCountUp() {
        logInWithIm("13800000001");
        // Both counters start at 0, so each delivered notice must add exactly one.
        LoginStore.setNoticeCount(0);
        LoginStore.setAppraiseCount(0);
        Application app = RuntimeEnvironment.getApplication();
        JPushInterface.deliverNotification(app, "通知", "新的通知", "{\"channel\":\"keyinotice\",\"type\":1}");
        JPushInterface.deliverNotification(app, "评价", "请评价", "{\"channel\":\"appraisal_notice\",\"type\":1}");
        waitFor("the counts", () -> LoginStore.getNoticeCount() == 1 && LoginStore.getAppraiseCount() == 1);
    }

    private static Intent open(String extras) {
        Application app = RuntimeEnvironment.getApplication();
        JPushInterface.openNotification(app, "标题", "内容", extras);
        final Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the intent, because getNextStartedActivity
        // removes it from the queue.
        waitFor("the screen", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }
}
