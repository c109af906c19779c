/*
 * Runs registration and the SMS password reset. The login screen opens both as
 * UserIdentityInfoActivity, one screen that steps through phone, identity, name and password in
 * place. open checks that the started intent names that activity and then builds it from the same
 * intent, so the extras set by the login screen reach it. passPhoneStep types the mobile, requests
 * a code, types the code the store recorded and taps next. Each later step is detected by waiting
 * for that step's own view to appear.
 */
package com.ky.keyiwang.accounts;

import android.content.Intent;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.login.LoginActivity;
import com.ky.keyiwang.activity.login.UserIdentityInfoActivity;
import com.ky.stubserver.User;
import com.ky.syntask.utils.UserUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering by mobile and resetting a forgotten password, both started from the login screen.
 */
public class RegisterTest extends AccountTestBase {

    /** Fills the phone step (mobile + the code the stand-in sent) and goes on. */
    private static void passPhoneStep(UserIdentityInfoActivity screen, String mobile) {
        type(screen, R.id.et_phone, mobile);
        screen.findViewById(R.id.tv_get_check_code).performClick();
        waitForCode(mobile, null);
        type(screen, R.id.et_code, store().lastCode(mobile));
        screen.findViewById(R.id.tv_next_btn).performClick();
    }

    private static UserIdentityInfoActivity open(Intent intent) {
        // Fails early if the login screen started some other activity, instead of building the
        // wrong screen from its intent.
        assertEquals(UserIdentityInfoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(UserIdentityInfoActivity.class, intent).setup().get();
    }

    @Test
    public void newUserRegistersByMobileAndIsLoggedIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.base_right_text).performClick();
        UserIdentityInfoActivity screen = open(shadowOf(login).getNextStartedActivity());
        String mobile = freshMobile();
        passPhoneStep(screen, mobile);
        waitFor("the identity step", () -> screen.findViewById(R.id.gv_list) != null);
        // Passes the identity step with its default choice, tapping next without picking anything.
        screen.findViewById(R.id.tv_next_btn).performClick();
        waitFor("the name step", () -> screen.findViewById(R.id.et_name) != null);
        type(screen, R.id.et_name, "陈新");
        screen.findViewById(R.id.tv_next_btn).performClick();
        waitFor("the password step", () -> screen.findViewById(R.id.et_login_password) != null);
        type(screen, R.id.et_login_password, "abc12345");
        screen.findViewById(R.id.tv_next_btn).performClick();
        waitFor("the success page", () -> screen.findViewById(R.id.tv_back) != null);

        // The new account is looked up by mobile. Its name, password and id must match what was
        // typed and what UserUtil now holds as the logged-in user.
        User user = store().userByMobile(mobile);
        assertNotNull(user);
        assertEquals("陈新", user.userName);
        assertEquals("abc12345", user.password);
        assertEquals(user.userId, UserUtil.getUserId());
        // The success page must show the registered mobile somewhere in its text.
        assertTrue(texts(screen.getWindow().getDecorView()).contains(mobile));
    }

    @Test
    public void registrationRefusesAWrongCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.base_right_text).performClick();
        UserIdentityInfoActivity screen = open(shadowOf(login).getNextStartedActivity());
        String mobile = freshMobile();
        type(screen, R.id.et_phone, mobile);
        screen.findViewById(R.id.tv_get_check_code).performClick();
        waitForCode(mobile, null);
        // Types a code sure to differ from the one sent: 000000, or 111111 if 000000 was the real
        // code.
        type(screen, R.id.et_code, "000000".equals(store().lastCode(mobile)) ? "111111" : "000000");
        screen.findViewById(R.id.tv_next_btn).performClick();
        // The toast only has to mention the verification code. latestToast is checked for null
        // first, so the wait keeps polling until a toast exists.
        waitFor("the refusal", () -> latestToast() != null && latestToast().contains("验证码"));
        assertNotNull("still on the phone step", screen.findViewById(R.id.et_code));
        assertFalse(UserUtil.isLogin());
    }

    @Test
    public void forgottenPasswordIsResetBySms() {
        User user = newUser("周一");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switches the login screen's mode before tapping the forgotten-password link.
        login.findViewById(R.id.tv_change_type).performClick();
        login.findViewById(R.id.tv_login_forget_password).performClick();
        UserIdentityInfoActivity screen = open(shadowOf(login).getNextStartedActivity());
        passPhoneStep(screen, user.mobile);
        // A reset goes from the phone step straight to the password step, with no identity or name
        // step in between.
        waitFor("the password step", () -> screen.findViewById(R.id.et_login_password) != null);
        type(screen, R.id.et_login_password, "newpass99");
        screen.findViewById(R.id.tv_next_btn).performClick();
        waitFor("the reset to finish", screen::isFinishing);
        assertEquals("newpass99", store().userByMobile(user.mobile).password);

        // Logging in again with the new password shows that the reset works for login, not just in
        // the store.
        LoginActivity again = logInOnScreen(user.mobile, "newpass99");
        waitFor("a login with the new password", again::isFinishing);
        assertEquals(user.userId, UserUtil.getUserId());
    }
}
