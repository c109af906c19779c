package com.ky.keyiwang.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ky.keyiwang.app.MyApplication;
import com.ky.keyiwang.utils.FastClickGuard;
import local.db.collect.dao.CollectDao;
import com.ky.syntask.utils.UserUtil;
import com.ky.stubserver.ApiServer;
import com.ky.stubserver.Store;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the API stand-in runs on the port the build sets, and the app's base
 * URLs point at it (the "keyi.server" setting, set by the build).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static ApiServer server;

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
        Field lastClick = FastClickGuard.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        // The collect database's helper is kept in a static field too; this test's files are new.
        Field dbHelper = CollectDao.class.getDeclaredField("dbHelper");
        dbHelper.setAccessible(true);
        dbHelper.set(null, null);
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

    protected static String latestToast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }
}
