/*
 * Drives the app's chat flow under Robolectric. Each screen is built with buildActivity, and the
 * test waits with waitFor for its asynchronously loaded content. The intent the screen starts next
 * is taken with nextStarted and then either checked or used to build the following screen. The
 * second test switches the logged-in account three times with logInWithIm, so messages sent as one
 * user are read as another. Its three sections must run in order, because each relies on the
 * messages and read state left by the one before. tapUntilStarted, row and unread wrap the retries
 * and lookups the tests repeat.
 */
package com.ky.keyiwang.cards;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.MainActivity;
import com.ky.keyiwang.activity.PersonalExpertActivity;
import com.ky.keyiwang.activity.ResultsAndDemandsDetailActivity;
import com.ky.keyiwang.activity.SplashActivity;
import com.ky.keyiwang.activity.card.PersonalIndexActivity;
import com.ky.keyiwang.support.CardsTestBase;
import com.ky.stubserver.User;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.velmetia.middleplugin.nim.main.activity.MessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A user's personal homepage, and two users chatting: the messages reach the other user's message
 * list unread, the answer comes back, and the notice of a new message opens its chat.
 */
public class ImTest extends CardsTestBase {

    @Test
    public void personalHomepageShowsTheUsersDemandsAndOpensAChat() {
        logInWithIm("13800000001");
        // The homepage belongs to user 10002, not to the logged-in viewer, so the chat started
        // below must target the page's userId extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalIndexActivity.class)
                .putExtra("userId", "10002").putExtra("showName", "李华").putExtra("compName", "福州新材料科技有限公司");
        final PersonalIndexActivity activity = Robolectric.buildActivity(PersonalIndexActivity.class, intent).setup().get();
        // The app bar is checked against the compName extra that the intent passes in.
        assertTrue(texts(activity.findViewById(R.id.appbar)).contains("福州新材料科技有限公司"));

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Index 1 of the pager holds the demands. They load asynchronously, so the test waits for
        // one title before the next assertion reads the same pager.
        waitFor("the demands", () -> texts(activity.findViewById(R.id.viewpager)).contains("寻求食品保鲜新工艺"));
        assertTrue(texts(activity.findViewById(R.id.viewpager)).contains("技术难题"));

        // Called before taps that must start a screen, here the talk button.
        passFastClickGuard();
        activity.findViewById(R.id.tv_talk).performClick();
        // The chat intent is only inspected, not launched. Its account extra must equal the
        // homepage's userId.
        Intent chat = nextStarted(activity);
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10002", chat.getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
    }

    @Test
    public void twoUsersChatFromADemandAndAnExpertPageAndTheNoticeOpensTheChat() {
        // A fresh sender, so the unread count checked later can only come from the messages sent
        // in this test.
        User a = newUser("林小七");
        logInWithIm(a.mobile);
        // to 李华 from the page of her demand 201, and to the expert 王建国 from his page
        ResultsAndDemandsDetailActivity demand = Robolectric.buildActivity(ResultsAndDemandsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResultsAndDemandsDetailActivity.class).putExtra("id", "201").putExtra("type", 1)).setup().get();
        // The talk button starts nothing until the demand detail has loaded, hence
        // tapUntilStarted.
        P2PMessageActivity toOwner = chat(tapUntilStarted(demand, R.id.talkBtn));
        say(toOwner, "您好，这个保鲜需求我们能做");
        say(toOwner, "方便电话联系吗");
        PersonalExpertActivity expert = Robolectric.buildActivity(PersonalExpertActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalExpertActivity.class).putExtra("id", 1)).setup().get();
        // A second conversation, with the expert. A's list later holds one row with an unread
        // reply and one without.
        say(chat(tapUntilStarted(expert, R.id.tv_chat)), "王老师您好");

        // 李华 finds the two unread, reads them, answers and opens the sender's homepage
        logInWithIm("13800000002");
        // Built after switching to the second account, so the list shows that account's
        // conversations.
        MessageActivity herList = Robolectric.buildActivity(MessageActivity.class).setup().get();
        View fromA = row(herList, "方便电话联系吗");
        assertTrue(texts(fromA).contains("林小七"));
        // Two unread messages, the two sent from the demand page. The message to the expert
        // belongs to a different conversation.
        assertEquals("2", unread(fromA));
        passFastClickGuard();
        ListView rows = (ListView) herList.findViewById(R.id.lv_message);
        // The click goes through the ListView with the row's position, so the list's item click
        // handling runs.
        rows.performItemClick(fromA, rows.getPositionForView(fromA), 0);
        P2PMessageActivity withA = chat(nextStarted(herList));
        assertTrue(shown(withA).contains("您好，这个保鲜需求我们能做"));
        say(withA, "可以，欢迎交流");
        // Tapping the received message must start the sender's homepage, carrying A's userId.
        find(withA.getWindow().getDecorView(), "方便电话联系吗").performClick();
        Intent index = nextStarted(withA);
        assertEquals(PersonalIndexActivity.class.getName(), index.getComponent().getClassName());
        assertEquals(a.userId, index.getStringExtra("userId"));
        // The intent from the chat is launched unchanged to show that it is enough for the
        // homepage to load A's name.
        PersonalIndexActivity homepage = Robolectric.buildActivity(PersonalIndexActivity.class, index).setup().get();
        assertTrue(texts(homepage.findViewById(R.id.appbar)).contains("林小七"));

        // A has both conversations, the answer unread and announced; the notice opens the chat
        logInWithIm(a.mobile);
        MessageActivity myList = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // One unread message: the single answer. The expert never replied, so that row's badge is
        // hidden, which unread reports as the empty string.
        assertEquals("1", unread(row(myList, "可以，欢迎交流")));
        assertEquals("", unread(row(myList, "王老师您好")));
        final ShadowNotificationManager notices = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        // A one-element array lets the lambda store its match. If several notifications carry the
        // answer text, the last one in the list is kept.
        final Notification[] answer = new Notification[1];
        waitFor("the notice", () -> {
            for (Notification n : notices.getAllNotifications()) {
                if ("可以，欢迎交流".contentEquals(shadowOf(n).getContentText())) {
                    answer[0] = n;
                }
            }
            return answer[0] != null;
        });
        // The notification's content intent is replayed into the splash screen. From there the
        // route must pass through MainActivity to a chat with account 10002.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(answer[0].contentIntent).getSavedIntent()).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(splash)).setup().get();
        P2PMessageActivity withLi = chat(nextStarted(main));
        assertEquals("10002", withLi.getIntent().getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
        assertTrue(shown(withLi).contains("可以，欢迎交流"));
    }

    /** Taps the view until the screen, its detail loaded, opens the next one. */
    private static Intent tapUntilStarted(final Activity screen, final int id) {
        // Each poll taps again, since a tap before the detail has loaded starts nothing. Peeking
        // leaves the intent queued for the nextStarted call below.
        waitFor("the next screen", () -> {
            screen.findViewById(id).performClick();
            return shadowOf(screen).peekNextStartedActivity() != null;
        });
        return nextStarted(screen);
    }

    /** The message list's row showing text. */
    private static View row(MessageActivity screen, final String text) {
        final ListView list = (ListView) screen.findViewById(R.id.lv_message);
        final View[] found = new View[1];
        waitFor("the conversation with " + text, () -> {
            // Only rows currently attached as children are scanned. If several rows contain the
            // text, the last one wins.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String unread(View row) {
        TextView count = (TextView) row.findViewById(R.id.tv_unread);
        // A hidden badge counts as no unread messages, so its possibly stale text is not returned.
        return count.isShown() ? count.getText().toString() : "";
    }
}
