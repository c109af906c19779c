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
 * scanner, and a sign-up listed under my offline activities.
 */
public class FairsTest extends AppTestBase {

    /** The text of a page the stand-in serves (non-ASCII percent-encoded, as a WebView sends it). */
    private static String page(String url) {
        try {
            StringBuilder encoded = new StringBuilder();
            for (char c : url.toCharArray()) {
                encoded.append(c < 128 ? String.valueOf(c) : java.net.URLEncoder.encode(String.valueOf(c), "UTF-8"));
            }
            java.util.Scanner in = new java.util.Scanner(new java.net.URL(encoded.toString()).openStream(), "UTF-8").useDelimiter("\\A");
            return in.hasNext() ? in.next() : "";
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void offlinePageOpensActivitiesAndScannerThroughItsBridge() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OfflineFragment fragment = new OfflineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        WebView web = (WebView) fragment.getView().findViewById(R.id.wv_com_webview);
        String home = shadowOf(web).getLastLoadedUrl();
        assertTrue(home, home.startsWith(server().getBaseUrl() + "exh/"));
        assertTrue(page(home).contains("智能制造企业技术需求对接会"));
        assertTrue(MainActivity.actionBackEnabled);

        OfflineInterface bridge = (OfflineInterface) shadowOf(web).getJavascriptInterface("keyiJs");
        bridge.actDetail("https://exh.portal.example/m/act/app/actDetail?id=7");
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(OfflineActionActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("com.ky.keyiwang.string").contains("actDetail?id=7"));

        bridge.scanQRcode();
        Intent scan = shadowOf(host).getNextStartedActivity();
        assertEquals("com.zxing.activity.CaptureActivity", scan.getComponent().getClassName());

        bridge.acceptSearchParam("", "路演", "", "", "1", "厦门市");
        String search = shadowOf(host).getNextStartedActivity().getStringExtra("com.ky.keyiwang.string");
        String found = page(search);
        assertTrue(found, found.contains("高校科技成果路演") && !found.contains("专利运营实务培训"));

        bridge.finish();
        assertFalse(MainActivity.actionBackEnabled);
    }

    @Test
    public void offlineActivityPageAsksForLoginAndGetsTheScannedCode() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OfflineActionActivity.class);
        intent.putExtra("com.ky.keyiwang.string", com.ky.syntask.utils.AppHolder.localize("https://exh.portal.example/m/act/app/actDetail?id=7"));
        OfflineActionActivity activity = Robolectric.buildActivity(OfflineActionActivity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.wv_com_webview);
        assertTrue(page(shadowOf(web).getLastLoadedUrl()).contains("专利运营实务培训"));
        OfflineInterface bridge = (OfflineInterface) shadowOf(web).getJavascriptInterface("keyiJs");

        bridge.toLogin();
        assertEquals("com.ky.keyiwang.activity.login.LoginActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        bridge.scanQRcode();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zxing.activity.CaptureActivity", scan.getComponent().getClassName());
        Intent code = new Intent().putExtra(com.zxing.activity.CaptureActivity.EXTRA_SCAN_RESULT, "ACT-7-SIGN");
        shadowOf(activity).receiveResult(scan, android.app.Activity.RESULT_OK, code);
        assertEquals("javascript:getQRcodeContent(\"ACT-7-SIGN\")", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void signingUpOnAnActivityPageListsItUnderMyOfflineActivities() throws Exception {
        logIn("13800000001", "123456");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OfflineActionActivity.class);
        intent.putExtra("com.ky.keyiwang.string", com.ky.syntask.utils.AppHolder.localize("https://exh.portal.example/m/act/app/actDetail?id=7"));
        OfflineActionActivity activity = Robolectric.buildActivity(OfflineActionActivity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.wv_com_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        java.util.regex.Matcher form = java.util.regex.Pattern.compile("action=\"(\\w+)\"").matcher(page(url));
        assertTrue(form.find());
        // the page's button posts its form with the user its script gets from the bridge
        String userId = ((OfflineInterface) shadowOf(web).getJavascriptInterface("keyiJs")).getUserId();
        assertTrue(fetch(new java.net.URL(new java.net.URL(url), form.group(1)).toString(), "id=7&userId=" + userId).contains("报名成功"));

        Intent my = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("com.ky.keyiwang.int", MainActivity.TAB_MY);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, my).setup().get();
        waitFor("the My tab", () -> main.findViewById(R.id.tv_offline_activity) != null);
        main.findViewById(R.id.tv_offline_activity).performClick();
        assertTrue(page(nextStarted(main).getStringExtra("com.ky.keyiwang.string")).contains("专利运营实务培训"));
    }
}
