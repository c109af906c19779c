package com.ky.keyiwang.accounts;

import android.widget.EditText;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.login.LoginActivity;
import com.ky.keyiwang.support.AppTestBase;

import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Accounts area tests: each starts logged out; users made here have mobiles of their own so the
 * API stand-in's state from other tests doesn't matter.
 */
public abstract class AccountTestBase extends AppTestBase {

    @Before
    public void loggedOut() {
        logOut();
    }

    /**
     * Waits until the stand-in has issued a code for mobile other than before (may be null) and the
     * screen has the reply (its loading dialog closed: a request started while it shows is
     * cancelled with it), then returns the code.
     */
    protected static String waitForCode(String mobile, String before) {
        waitFor("the code to be sent", () -> store().lastCode(mobile) != null && !store().lastCode(mobile).equals(before)
                && (latestDialog() == null || !latestDialog().isShowing()));
        return store().lastCode(mobile);
    }

    protected static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs in on the login screen with a password, as a user does. */
    protected static LoginActivity logInOnScreen(String mobile, String password) {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_change_type).performClick();
        type(login, R.id.et_phone, mobile);
        type(login, R.id.et_login_password, password);
        login.findViewById(R.id.tv_login_btn).performClick();
        return login;
    }
}
