package com.ky.keyiwang.support;

import com.ky.stubserver.User;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.UserUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NimLocalStore;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.velmetia.middleplugin.task.GetNimUserResponse;
import com.velmetia.middleplugin.toast.LoginSession;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the cards, IM and push tests share: new users, and users logged in as LoginActivity does it
 * (API login, the IM token, the IM login, the session).
 */
public abstract class CardsTestBase extends AppTestBase {

    private static final AtomicInteger nextMobile = new AtomicInteger((int) (System.currentTimeMillis() % 100000));

    /** A new person account with a mobile, the password 123456 and the given name. */
    protected static User newUser(String name) {
        User u = new User();
        u.userName = name;
        u.mobile = String.format("1370%07d", nextMobile.incrementAndGet() % 10000000);
        u.password = "123456";
        return store().addUser(u);
    }

    /** Logs in with mobile and the password 123456, then into the IM with the token the API issues. */
    protected static void logInWithIm(String mobile) {
        logIn(mobile, "123456");
        GetNimUserResponse nim = post(ApiConfig.getInstance().nimUserUrl, new HashMap<String, String>(), GetNimUserResponse.class);
        UserUtil.getUserInfo().token = nim.data.token;
        final boolean[] done = new boolean[1];
        NimUIKit.login(new LoginInfo(UserUtil.getUserId(), nim.data.token), new RequestCallbackWrapper<LoginInfo>() {
            @Override
            public void onResult(int code, LoginInfo result, Throwable exception) {
                LoginSession.login(UserUtil.getUserInfo());
                done[0] = true;
            }
        });
        waitFor("the IM login", () -> done[0] && UserUtil.getUserId().equals(NimLocalStore.getAccount()));
    }
}
