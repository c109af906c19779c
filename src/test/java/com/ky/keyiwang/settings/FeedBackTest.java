/*
 * Tests the feedback screen: text typed into et_feedback_content and submitted with the title
 * bar's right text is posted to the server, whose store records each accepted entry in
 * SettingsApi.received. Each test counts the received list before submitting and compares after,
 * so entries left by earlier tests don't affect the result. A success shows a toast and finishes
 * the screen. Blank text is rejected with a toast and nothing is sent. A saved login for an
 * account the store doesn't have ends in a logout and leaves the screen open.
 */
package com.ky.keyiwang.settings;

import android.content.Intent;
import android.widget.EditText;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.setting.FeedBackActivity;
import com.ky.keyiwang.support.AppTestBase;
import com.ky.stubserver.SettingsApi;
import com.ky.syntask.protocol.data.mode.KeyiLoginInfo;
import com.ky.syntask.utils.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Sending feedback on the feedback screen: the text goes to feedbackApiUrl.
 */
public class FeedBackTest extends AppTestBase {

    private static FeedBackActivity open() {
        return Robolectric.buildActivity(FeedBackActivity.class, new Intent()).setup().get();
    }

    private static void submit(FeedBackActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_feedback_content)).setText(text);
        screen.findViewById(R.id.base_right_text).performClick();
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() {
        int before = SettingsApi.received(store()).size();
        FeedBackActivity screen = open();
        // The surrounding spaces are kept in the typed text, and the check below uses contains, so
        // it passes whether or not the text is trimmed before sending.
        submit(screen, "  希望增加技术成果的按地区筛选  ");
        waitFor("the screen to close", screen::isFinishing);

        assertEquals(screen.getString(R.string.submit_feedback_success), latestToast());
        List<SettingsApi.Feedback> received = SettingsApi.received(store());
        assertEquals(before + 1, received.size());
        assertTrue(received.get(received.size() - 1).content.contains("希望增加技术成果的按地区筛选"));
    }

    @Test
    public void blankFeedbackIsNotSent() {
        int before = SettingsApi.received(store()).size();
        FeedBackActivity screen = open();
        submit(screen, "   ");
        // Nothing is awaited here, so half a second of posted main-looper work is run to let any
        // toast or finish take place.
        runDelayed(500);
        assertEquals(screen.getString(R.string.feedback_content_cannot_be_null), latestToast());
        assertEquals(before, SettingsApi.received(store()).size());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void staleLoginIsLoggedOutAndTheFeedbackStays() {
        KeyiLoginInfo stale = new KeyiLoginInfo();
        // No user with this id was added to the store, so the server does not accept this login
        // and the app logs out.
        stale.userId = "99999";
        stale.showName = "已注销的账号";
        UserUtil.saveLoginInfo(stale);
        int before = SettingsApi.received(store()).size();
        FeedBackActivity screen = open();
        submit(screen, "登录失效时的反馈");
        waitFor("the app to log out", () -> !UserUtil.isLogin());
        assertEquals(before, SettingsApi.received(store()).size());
        // After the logout the screen stays open, so the typed text can be sent again.
        assertFalse("the text stays to be sent again", screen.isFinishing());
    }
}
