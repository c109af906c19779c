/*
 * Logs a new user in through the login screen, then uses the settings screen's quit option and its
 * confirmation dialog, and checks that the app login and the IM account are cleared and that
 * settings hands over to login.
 */
package com.ky.keyiwang.accounts;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.login.LoginActivity;
import com.ky.keyiwang.activity.setting.SettingActivity;
import com.ky.stubserver.User;
import com.ky.syntask.utils.UserUtil;
import com.netease.nimlib.sdk.NimLocalStore;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging out from the settings screen.
 */
public class LogoutTest extends AccountTestBase {

    @Test
    public void logoutFromSettingsClearsTheSessionAndOpensLogin() {
        User u = newUser("吴伟");
        LoginActivity login = logInOnScreen(u.mobile, "123456");
        waitFor("the login", login::isFinishing);
        // Proves the IM login happened, so the null checked after logout is a real change.
        assertEquals(u.userId, NimLocalStore.getAccount());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_setting_quit_login).getVisibility());
        settings.findViewById(R.id.tv_setting_quit_login).performClick();
        Dialog confirm = latestDialog();
        assertTrue(confirm.isShowing());
        // The right button of the prompt confirms; nothing waits afterwards, so the cleanup
        // checked below must happen within this click.
        confirm.findViewById(R.id.tv_prompt_right).performClick();

        assertFalse(UserUtil.isLogin());
        assertEquals("", UserUtil.getUserId());
        assertEquals(null, NimLocalStore.getAccount());
        // Settings starts login and finishes with RESULT_OK for the screen that opened it.
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
    }
}
