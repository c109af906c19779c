/*
 * Exercises the offline-activity H5 pages through their "keyiJs" bridge, under Robolectric.
 * OfflineFragment is hosted in a bare FragmentActivity. Its bridge opens detail and search pages
 * in OfflineActionActivity, opens the scanner, and toggles MainActivity.actionBackEnabled.
 * OfflineActionActivity's bridge sends users to login and gets the scan result back as a
 * JavaScript call. The last test ties the logged-in user's id to both the bridge and the My tab's
 * link.
 */
package com.ky.keyiwang.fairs;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.MainActivity;
import com.ky.keyiwang.activity.OfflineActionActivity;
import com.ky.keyiwang.fragment.OfflineFragment;
import com.ky.keyiwang.myInterface.OfflineInterface;
import com.ky.keyiwang.support.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Offline activities: the activity tab's H5 page and its bridge to the activity pages and the
 * scanner, and the logged-in user an activity page signs up and my offline activities list.
 */
public class FairsTest extends AppTestBase {

    @Test
    public void offlinePageOpensActivitiesAndScannerThroughItsBridge() {
        // A bare FragmentActivity hosts the fragment, so it is tested without MainActivity's tabs.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OfflineFragment fragment = new OfflineFragment();
        // commitNow makes the transaction finish at once, so getView() below already returns the
        // inflated layout.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        WebView web = (WebView) fragment.getView().findViewById(R.id.wv_com_webview);
        String home = shadowOf(web).getLastLoadedUrl();
        // The tab's home page is expected under the stub server's base URL.
        assertTrue(home, home.startsWith(server().getBaseUrl() + "exh/"));
        // MainActivity.actionBackEnabled is static, so the tab sets it without a MainActivity;
        // bridge.finish() below is expected to clear it.
        assertTrue(MainActivity.actionBackEnabled);

        OfflineInterface bridge = (OfflineInterface) shadowOf(web).getJavascriptInterface("keyiJs");
        bridge.actDetail("https://exh.portal.example/m/act/app/actDetail?id=7");
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(OfflineActionActivity.class.getName(), detail.getComponent().getClassName());
        // The absolute URL passed in is checked only by its path and query, so its host does not
        // matter here.
        assertTrue(detail.getStringExtra("com.ky.keyiwang.string").contains("actDetail?id=7"));

        bridge.scanQRcode();
        Intent scan = shadowOf(host).getNextStartedActivity();
        assertEquals("com.zxing.activity.CaptureActivity", scan.getComponent().getClassName());

        // The arguments land in the query in order: rec, keyword, actType, actState, isApp and
        // city. Empty arguments still appear as empty parameters.
        bridge.acceptSearchParam("", "路演", "", "", "1", "厦门市");
        String search = shadowOf(host).getNextStartedActivity().getStringExtra("com.ky.keyiwang.string");
        assertTrue(search, search.endsWith("exh/m/act/app/searchPage?rec=&keyword=路演&actType=&actState=&isApp=+1&city=厦门市"));

        bridge.finish();
        assertFalse(MainActivity.actionBackEnabled);
    }

    @Test
    public void offlineActivityPageAsksForLoginAndGetsTheScannedCode() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OfflineActionActivity.class);
        // The URL is run through AppHolder.localize before it is handed over; only the path suffix
        // is asserted below.
        intent.putExtra("com.ky.keyiwang.string", com.ky.syntask.utils.AppHolder.localize("https://exh.portal.example/m/act/app/actDetail?id=7"));
        OfflineActionActivity activity = Robolectric.buildActivity(OfflineActionActivity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.wv_com_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("exh/m/act/app/actDetail?id=7"));
        OfflineInterface bridge = (OfflineInterface) shadowOf(web).getJavascriptInterface("keyiJs");

        bridge.toLogin();
        // toLogin starts the login screen, named by its class name string.
        assertEquals("com.ky.keyiwang.activity.login.LoginActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        bridge.scanQRcode();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zxing.activity.CaptureActivity", scan.getComponent().getClassName());
        Intent code = new Intent().putExtra(com.zxing.activity.CaptureActivity.EXTRA_SCAN_RESULT, "ACT-7-SIGN");
        // Hands the scan result back as if the scanner had returned RESULT_OK, using the same
        // intent that started it.
        shadowOf(activity).receiveResult(scan, android.app.Activity.RESULT_OK, code);
        // The scanned text is delivered to the page as a quoted string argument of
        // getQRcodeContent.
        assertEquals("javascript:getQRcodeContent(\"ACT-7-SIGN\")", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void activityPageSignsUpAndMyOfflineActivitiesListAsTheLoggedInUser() {
        // After this login the bridge and the My tab must both report user 10001.
        logIn("13800000001", "123456");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OfflineActionActivity.class);
        intent.putExtra("com.ky.keyiwang.string", com.ky.syntask.utils.AppHolder.localize("https://exh.portal.example/m/act/app/actDetail?id=7"));
        OfflineActionActivity activity = Robolectric.buildActivity(OfflineActionActivity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.wv_com_webview);
        // the page's sign-up button posts its form with the user its script gets from the bridge
        assertEquals("10001", ((OfflineInterface) shadowOf(web).getJavascriptInterface("keyiJs")).getUserId());

        Intent my = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("com.ky.keyiwang.int", MainActivity.TAB_MY);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, my).setup().get();
        // The My tab's views come after setup, so the wait runs before the click.
        waitFor("the My tab", () -> main.findViewById(R.id.tv_offline_activity) != null);
        main.findViewById(R.id.tv_offline_activity).performClick();
        // The my-activities link is built from the logged-in user's id.
        assertTrue(nextStarted(main).getStringExtra("com.ky.keyiwang.string").endsWith("exh/m/act/app/partActListHome?userId=10001"));
    }
}
