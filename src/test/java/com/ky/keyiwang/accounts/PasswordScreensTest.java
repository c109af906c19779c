/*
 * Drives the older change-password screen and the two-step reset screen under Robolectric, then
 * reads the results back from the stub server's store and the app's local user data. openChange
 * logs a new user in through the login screen and waits for that screen to close before it builds
 * the change screen, so the change screen sees a logged-in session. enter fills the three fields,
 * using the new password as the confirmation too, and submits with the title bar's right-hand
 * text. The reset test walks its own flow: phone and code, then user type, password and
 * confirmation.
 */
package com.ky.keyiwang.accounts;

import android.app.Activity;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.login.ChangePasswordActivity;
import com.ky.keyiwang.activity.login.LoginActivity;
import com.ky.keyiwang.activity.login.ResetPasswordActivity;
import com.ky.stubserver.User;
import com.ky.syntask.utils.LoginStore;
import com.ky.syntask.utils.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older password screens: change (ChangePasswordActivity) and reset in two steps (ResetPasswordActivity).
 */
public class PasswordScreensTest extends AccountTestBase {

    private static ChangePasswordActivity openChange(User u) {
        // Logs in with 123456, which the tests below treat as every new user's starting password.
        // The change screen is built only after the login screen finishes.
        LoginActivity login = logInOnScreen(u.mobile, "123456");
        waitFor("the login", login::isFinishing);
        return Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
    }

    private static void enter(Activity a, String oldPassword, String newPassword) {
        type(a, R.id.et_change_password_old_password, oldPassword);
        type(a, R.id.et_change_password_new_password, newPassword);
        // The confirmation always gets the same text as the new password, so these tests never
        // reach a mismatch between the two fields.
        type(a, R.id.et_change_password_confirm_password, newPassword);
        a.findViewById(R.id.base_right_text).performClick();
    }

    @Test
    public void passwordIsChanged() {
        User u = newUser("郑海涛");
        ChangePasswordActivity change = openChange(u);
        enter(change, "123456", "secret88");
        waitFor("the change to finish", change::isFinishing);
        // Checks the stored user record rather than the screen, so the test passes only if the new
        // password reached the server.
        assertEquals("secret88", store().userById(u.userId).password);
    }

    @Test
    public void newPasswordEqualToTheOldOneIsRefused() {
        User u = newUser("许文博");
        ChangePasswordActivity change = openChange(u);
        enter(change, "123456", "123456");
        // The refusal toast is expected straight after the tap, with no wait in between.
        assertEquals("新密码不能与原密码相同", latestToast());
        // Runs half a second of delayed work so that a late finish would show up before the screen
        // is checked to still be open.
        runDelayed(500);
        assertFalse(change.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetInTwoSteps() {
        User u = newUser("邓雅琴");
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(reset, R.id.et_phone, u.mobile);
        reset.findViewById(R.id.tv_get_check_code).performClick();
        // Passes null as the earlier code. ProfileTest instead passes the code it saw before the
        // tap.
        waitForCode(u.mobile, null);
        type(reset, R.id.et_code, store().lastCode(u.mobile));
        reset.findViewById(R.id.tv_next).performClick();
        // The second step is detected by the user-type view appearing in the same activity,
        // because no new screen is started for it.
        waitFor("the second step", () -> reset.findViewById(R.id.tv_user_type) != null);

        reset.findViewById(R.id.tv_user_type).performClick();
        // Confirms the picker with whatever entry it offers first. The assertion at the end
        // expects that choice to store user type 1.
        latestDialog().findViewById(R.id.tv_picker_confirm).performClick();
        type(reset, R.id.et_password, "newpass1");
        type(reset, R.id.et_confirm_password, "newpass1");
        reset.findViewById(R.id.tv_determine).performClick();
        waitFor("the reset to finish", reset::isFinishing);
        // Besides the new password, the reset must return RESULT_OK and leave the phone and the
        // user type in local storage.
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        assertEquals("newpass1", store().userById(u.userId).password);
        assertEquals(u.mobile, LoginStore.getPhone());
        assertEquals("1", UserUtil.getUserType());
    }
}
