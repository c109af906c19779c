/*
 * Tests the login screen's paths against the test API server: a password login that also signs in
 * to the IM account (NimUIKit), a refused wrong password, SMS-code and QQ logins of unknown users
 * that hand over to registration with a UserRegistTempInfo extra, a WeChat user who binds a new
 * mobile, and the member agreement link. Third-party accounts are chosen through sharesdk.user.*
 * system properties holding an id and a name, cleared after every test.
 */
package com.ky.keyiwang.accounts;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.WebViewActivity;
import com.ky.keyiwang.activity.login.LoginActivity;
import com.ky.keyiwang.activity.login.UserIdentityInfoActivity;
import com.ky.keyiwang.protocol.data.mode.UserRegistTempInfo;
import com.ky.stubserver.User;
import com.ky.syntask.utils.LoginStore;
import com.ky.syntask.utils.UserUtil;
import com.netease.nim.uikit.api.NimUIKit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in: with a password, with an SMS code, with a third-party account; the agreements.
 */
public class LoginTest extends AccountTestBase {

    @After
    public void noPlatformUser() {
        // System properties are JVM-wide and outlive the test, so a value left here would change
        // the next test's third-party login.
        System.clearProperty("sharesdk.user.QQ");
        System.clearProperty("sharesdk.user.Wechat");
    }

    @Test
    public void passwordLoginSignsInToTheAppAndTheIm() {
        // 13800000001 is a preset account with id 10001 and the name 张明, as the assertions below
        // expect.
        final LoginActivity login = logInOnScreen("13800000001", "123456");
        waitFor("the login screen to close", login::isFinishing);
        assertTrue(UserUtil.isLogin());
        assertEquals("10001", UserUtil.getUserId());
        assertEquals("张明", UserUtil.getShowName());
        assertEquals("13800000001", LoginStore.getPhone());
        // The IM account is the app's user id.
        assertEquals("10001", NimUIKit.getAccount());
    }

    @Test
    public void wrongPasswordIsRefused() {
        User u = newUser("赵六");
        final LoginActivity login = logInOnScreen(u.mobile, "654321");
        // A refused login stays on the screen, so the wait is on the toast instead of on the
        // screen finishing.
        waitFor("the refusal", () -> latestToast() != null && latestToast().contains("密码错误"));
        assertFalse(login.isFinishing());
        assertFalse(UserUtil.isLogin());
    }

    @Test
    public void codeLoginOfAnUnknownMobileGoesToRegistration() {
        // A fresh mobile has no account, so the code login cannot sign in and hands over to
        // registration.
        String mobile = freshMobile();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, mobile);
        login.findViewById(R.id.tv_get_check_code).performClick();
        // null as the earlier code accepts the first code issued for this mobile.
        waitForCode(mobile, null);
        type(login, R.id.et_code, store().lastCode(mobile));
        login.findViewById(R.id.tv_login_btn).performClick();
        waitFor("the registration screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(UserIdentityInfoActivity.class.getName(), next.getComponent().getClassName());
        UserRegistTempInfo info = (UserRegistTempInfo) next.getSerializableExtra("com.ky.keyiwang.object");
        // The handover types differ per path: 1 here, 2 for QQ and 3 for the WeChat bind in the
        // tests below.
        assertEquals(1, info.type);
        assertFalse(info.encryMobile.isEmpty());
        assertFalse(UserUtil.isLogin());
    }

    @Test
    public void unknownQqUserIsSentToRegistration() {
        // The value is the third-party id and display name separated by a comma; the fresh mobile
        // only makes the id unique so no stored account matches it.
        System.setProperty("sharesdk.user.QQ", "qq_" + freshMobile() + ",小青");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_login_qq).performClick();
        waitFor("the registration screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        UserRegistTempInfo info = (UserRegistTempInfo) shadowOf(login).getNextStartedActivity()
                .getSerializableExtra("com.ky.keyiwang.object");
        assertEquals(2, info.type);
        assertEquals("qq", info.thirdType);
        assertEquals("小青", info.thirdName);
    }

    @Test
    public void wechatUserWithoutMobileBindsOneAndIsLoggedIn() {
        // This id is expected to belong to the preset account 10003, which the app sends to the
        // bind screen instead of logging it in.
        System.setProperty("sharesdk.user.Wechat", "demo_wechat_unionid_0003,微信用户");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_login_weixin).performClick();
        waitFor("the bind screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent bind = shadowOf(login).getNextStartedActivity();
        assertEquals(3, ((UserRegistTempInfo) bind.getSerializableExtra("com.ky.keyiwang.object")).type);

        // Building the identity screen with the bind intent hands it the same UserRegistTempInfo.
        UserIdentityInfoActivity identity = Robolectric.buildActivity(UserIdentityInfoActivity.class, bind).setup().get();
        String mobile = freshMobile();
        type(identity, R.id.et_phone, mobile);
        identity.findViewById(R.id.tv_get_check_code).performClick();
        waitForCode(mobile, null);
        type(identity, R.id.et_code, store().lastCode(mobile));
        identity.findViewById(R.id.tv_next_btn).performClick();
        // The bind ends with the identity screen finishing and user 10003 logged in, now with the
        // new mobile in the store.
        waitFor("the bind to finish", identity::isFinishing);
        assertEquals("10003", UserUtil.getUserId());
        assertEquals(mobile, store().userById("10003").mobile);
    }

    @Test
    public void agreementLinkOpensTheMemberAgreementPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView protocol = login.findViewById(R.id.tv_protocol);
        // The agreement text carries clickable spans; the first is taken as the member agreement
        // link, which the title check confirms.
        ClickableSpan[] spans = ((Spanned) protocol.getText()).getSpans(0, protocol.getText().length(), ClickableSpan.class);
        // Calling onClick directly avoids needing touch coordinates on the span.
        spans[0].onClick(protocol);
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(login.getString(R.string.protocol_member), page.getStringExtra("title"));
        // Only the end of the URL is checked, so the test holds whatever base URL the build sets.
        assertTrue(page.getStringExtra("com.ky.keyiwang.string").endsWith("h5/memberProtocolUrl"));
    }
}
