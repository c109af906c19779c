package com.ky.keyiwang.support;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.utils.UserUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.NimLocalStore;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.velmetia.middleplugin.task.GetNimUserResponse;
import com.velmetia.middleplugin.toast.LoginSession;

import org.robolectric.Robolectric;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;

/**
 * What the cards, IM and push tests share: users logged in as LoginActivity does it
 * (API login, the IM token, the IM login, the session), and the chat screen.
 */
public abstract class CardsTestBase extends AppTestBase {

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

    /** The chat screen a screen started (the intent NimUIKit gives), shown. */
    protected static P2PMessageActivity chat(Intent started) {
        assertEquals(P2PMessageActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(P2PMessageActivity.class, started).setup().get();
    }

    /** All the texts the chat screen shows. */
    protected static String shown(P2PMessageActivity chat) {
        return texts(chat.getWindow().getDecorView());
    }

    /** Types text into the chat's box, taps 发送 and waits for the message to be sent and shown. */
    protected static void say(final P2PMessageActivity chat, final String text) {
        final EditText box = editText(chat.getWindow().getDecorView());
        box.setText(text);
        clickText(chat.getWindow().getDecorView(), "发送");
        waitFor("the message " + text, () -> box.length() == 0 && shown(chat).contains(text));
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
