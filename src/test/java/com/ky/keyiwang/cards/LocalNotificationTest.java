/*
 * Logs in with logInWithIm, builds the local notification screen and waits until its recycler view
 * holds exactly three rows, one of them a notice addressed to that user. It then checks that a
 * notice meant for every user is among them.
 */
package com.ky.keyiwang.cards;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.city.LocalNotificationActivity;
import com.ky.keyiwang.support.CardsTestBase;
import com.sch.rfview.MyRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

/**
 * The local notification list: the notices sent to every user and to the logged-in one.
 */
public class LocalNotificationTest extends CardsTestBase {

    @Test
    public void aLoggedInUserSeesTheirNotifications() {
        logInWithIm("13800000001");
        LocalNotificationActivity activity = Robolectric.buildActivity(LocalNotificationActivity.class).setup().get();
        final MyRefreshRecyclerView list = (MyRefreshRecyclerView) activity.findViewById(R.id.rv_com_recyclerview);
        waitFor("the notifications", () -> rows(list) == 3 && texts(list).contains("您的需求已通过审核"));
        assertTrue(texts(list).contains("平台服务升级通知"));
    }
}
