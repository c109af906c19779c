package com.ky.keyiwang.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ky.keyiwang.app.MyApplication;
import com.ky.keyiwang.protocol.data.UserLoginResponse;
import com.ky.keyiwang.protocol.data.mode.UserLoginInfo;
import com.ky.keyiwang.utils.FastClickGuard;
import com.ky.keyiwang.utils.UserLoginHelper;
import local.db.collect.dao.CollectDao;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.request.ApiConfig;
import com.ky.syntask.request.JsonRequest;
import com.ky.syntask.utils.LoginStore;
import com.ky.syntask.utils.UserUtil;
import com.ky.stubserver.ApiServer;
import com.ky.stubserver.Store;
import com.ky.stubserver.User;
import com.sch.rfview.MyRefreshRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the API stand-in runs on the port the build sets, and the app's base
 * URLs point at it (the "keyi.server" setting, set by the build). It holds the steps the areas'
 * tests share: new users, logging in through the stand-in and out, posting to it, and finding and
 * tapping shown texts. Every test ends logged out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static ApiServer server;

    private static final AtomicInteger nextMobile = new AtomicInteger((int) (System.currentTimeMillis() % 1000000));

    protected static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = new ApiServer(new Store(), Integer.getInteger(ApiServer.PORT_PROPERTY, 18571));
                server.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    protected static Store store() {
        return server().getStore();
    }

    public AppTestBase() {
        server();
    }

    /**
     * Robolectric makes a new application for every test while MyApplication keeps the first
     * one in a static field (a real process has only one): point it at this test's.
     */
    @Before
    public void useThisTestsApplication() throws Exception {
        Field instance = MyApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, RuntimeEnvironment.getApplication());
        // UserUtil caches the stored user and channel in static fields; this test's storage is new.
        for (String name : new String[]{"loaded", "loginInfo", "duliApp"}) {
            Field field = UserUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? (Object) false : null);
        }
        // The double-tap guard remembers the last tap in a static field: a tap of the test
        // before must not swallow this test's first tap.
        passFastClickGuard();
        // The collect database's helper is kept in a static field too; this test's files are new.
        Field dbHelper = CollectDao.class.getDeclaredField("dbHelper");
        dbHelper.setAccessible(true);
        dbHelper.set(null, null);
    }

    /** Lets the next tap through FastClickGuard (it ignores taps within 500 ms of the last one). */
    protected static void passFastClickGuard() {
        try {
            Field last = FastClickGuard.class.getDeclaredField("lastClickTime");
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

    /** A mobile no account has. */
    protected static String freshMobile() {
        return String.format("1390%07d", nextMobile.incrementAndGet() % 10000000);
    }

    /** A person account with a mobile and the password 123456, stored by the API stand-in. */
    protected static User newUser(String name) {
        User u = new User();
        u.userName = name;
        u.mobile = freshMobile();
        u.password = "123456";
        return store().addUser(u);
    }

    /**
     * Logs in through the API stand-in with mobile and password and saves the login as
     * LoginActivity does; returns the user id.
     */
    protected static String logIn(String mobile, String password) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("password", password);
        UserLoginInfo user = post(ApiConfig.getInstance().passwordLoginUrl, params, UserLoginResponse.class).data;
        LoginStore.saveUserId(user.user_id);
        UserLoginHelper.saveLoginInfo(user);
        return UserUtil.getUserId();
    }

    /** Posts a form to an API field as the app does (as the logged-in user, if any) and returns the reply. */
    protected static <T extends BaseResponse> T post(String url, HashMap<String, String> form, Class<T> type) {
        try {
            JsonRequest request = new JsonRequest();
            request.setUrl(url);
            request.setParams(form);
            request.setResponseClass(type);
            request.execute(new Bundle());
            return type.cast(request.getResponse());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** GET (body null) or form POST; the reply body. */
    protected static String fetch(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = c.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        in.close();
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Runs the main looper until the condition holds (the app's requests run on worker threads).
     */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Runs posted and delayed main-looper work (e.g. a 1 s delayed jump).
     */
    protected static void runDelayed(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * All the texts a view tree shows, one per line.
     */
    public static String texts(View view) {
        StringBuilder builder = new StringBuilder();
        collect(view, builder);
        return builder.toString();
    }

    private static void collect(View view, StringBuilder builder) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                builder.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), builder);
            }
        }
    }

    /** The first shown text view whose text contains text. */
    protected static View find(View view, String text) {
        return findText(view, text, false);
    }

    /** Taps the nearest clickable view around the first shown text equal to text. */
    protected static void clickText(View root, String text) {
        View found = findText(root, text, true);
        if (found == null) {
            throw new AssertionError("no text " + text + " in\n" + texts(root));
        }
        View v = found;
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        (v == null ? found : v).performClick();
    }

    /** The first shown text view whose text is text (whole) or contains it. */
    private static View findText(View view, String text, boolean whole) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && (whole ? text.contentEquals(((TextView) view).getText())
                : ((TextView) view).getText().toString().contains(text))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View f = findText(group.getChildAt(i), text, whole);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    protected static int rows(MyRefreshRecyclerView list) {
        return list.getAnimRFRecyclerView().getInnerAdapter().getItemCount();
    }

    protected static String latestToast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }
}
