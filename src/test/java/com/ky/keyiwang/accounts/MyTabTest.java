/*
 * Opens MainActivity straight on the My tab through its int extra, then checks what the tab shows
 * and which activity each entry starts, once for a logged-in user and once logged out.
 */
package com.ky.keyiwang.accounts;

import android.content.Intent;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.MainActivity;
import com.ky.keyiwang.activity.login.LoginActivity;
import com.ky.keyiwang.activity.login.UserBaseInfoActivity;
import com.ky.keyiwang.activity.login.UserChangePasswordActivity;
import com.ky.keyiwang.activity.setting.SettingActivity;
import com.ky.stubserver.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * The My tab of the main screen, logged in and logged out.
 */
public class MyTabTest extends AccountTestBase {

    private static MainActivity openMyTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("com.ky.keyiwang.int", MainActivity.TAB_MY);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The wait ends once the tab's name view exists in the view hierarchy.
        waitFor("the My tab", () -> main.findViewById(R.id.tv_showname) != null);
        return main;
    }

    private static String opened(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Robolectric records the started intent without launching it; nextStarted takes it off
        // the queue, so each call reads only the activity its own tap asked for.
        return nextStarted(main).getComponent().getClassName();
    }

    @Test
    public void loggedInUserSeesTheNameAndOpensProfileAndPassword() {
        User u = newUser("吴晓峰");
        // Set on the stored user before login, so the tab is expected to show it as the unit.
        u.companyName = "厦门光电研究院";
        LoginActivity login = logInOnScreen(u.mobile, "123456");
        waitFor("the login", login::isFinishing);
        MainActivity main = openMyTab();
        assertEquals("吴晓峰", ((TextView) main.findViewById(R.id.tv_showname)).getText().toString());
        assertEquals("厦门光电研究院", ((TextView) main.findViewById(R.id.tv_unit)).getText().toString());
        assertEquals(UserBaseInfoActivity.class.getName(), opened(main, R.id.ll_base_info));
        assertEquals(UserChangePasswordActivity.class.getName(), opened(main, R.id.ll_change_password));
    }

    @Test
    public void loggedOutUserIsSentToLoginExceptForSettings() {
        MainActivity main = openMyTab();
        assertEquals("未登录，点击登录", ((TextView) main.findViewById(R.id.tv_showname)).getText().toString());
        // While logged out, the gated entries start login instead of their own screens; only
        // settings opens directly.
        assertEquals(LoginActivity.class.getName(), opened(main, R.id.tv_my_tec));
        assertEquals(LoginActivity.class.getName(), opened(main, R.id.ll_base_info));
        assertEquals(SettingActivity.class.getName(), opened(main, R.id.iv_setting));
    }
}
