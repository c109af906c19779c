package com.ky.keyiwang.support;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ky.keyiwang.protocol.data.UserLoginResponse;
import com.ky.keyiwang.utils.UserLoginHelper;
import com.ky.stubserver.User;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.LoginStore;
import com.ky.syntask.utils.UserUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NimLocalStore;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.sch.rfview.MyRefreshRecyclerView;
import com.velmetia.middleplugin.task.GetNimUserResponse;
import com.velmetia.middleplugin.toast.LoginSession;

import org.junit.After;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the cards, IM and push tests share: users logged in as LoginActivity does it (API login,
 * the IM token, the IM login, the session), the rows of a refresh list and tapping a shown text.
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

    /** Logs in with mobile and password, then into the IM with the token the API issues. */
    protected static void login(String mobile) {
        UserLoginResponse response = (UserLoginResponse) post(ApiConfig.getInstance().passwordLoginUrl,
                UserLoginResponse.class, "mobile", mobile, "password", "123456");
        LoginStore.saveUserId(response.data.user_id);
        UserLoginHelper.saveLoginInfo(response.data);
        GetNimUserResponse nim = (GetNimUserResponse) post(ApiConfig.getInstance().nimUserUrl, GetNimUserResponse.class);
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

    private static Object post(String url, Class<? extends com.ky.syntask.protocol.data.BaseResponse> type, String... params) {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            for (int i = 0; i < params.length; i += 2) {
                map.put(params[i], params[i + 1]);
            }
            JsonRequest request = new JsonRequest();
            request.setUrl(url);
            request.setParams(map);
            request.setResponseClass(type);
            request.execute(new Bundle());
            return request.getResponse();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the next tap through FastClickGuard (it ignores taps within 500 ms of the last one). */
    protected static void passFastClickGuard() {
        try {
            java.lang.reflect.Field last = com.ky.keyiwang.utils.FastClickGuard.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void logOut() {
        UserUtil.saveLoginInfo(null);
    }

    protected static int rows(MyRefreshRecyclerView list) {
        return list.getAnimRFRecyclerView().getInnerAdapter().getItemCount();
    }

    /** Taps the nearest clickable view around the first shown text equal to text. */
    protected static void clickText(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("no text " + text + " in\n" + texts(root));
        }
        View v = found;
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        (v == null ? found : v).performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View f = find(group.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
