/*
 * Opens two web screens under Robolectric and drives each through the object it registers under
 * the keyiJS name, calling that object's methods directly from the test as page script would. Each
 * test first checks that the web view loaded the address from the intent extra. It then checks the
 * title and the screens that the bridge methods start.
 */
package com.ky.keyiwang.home;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.ServerActivity;
import com.ky.keyiwang.activity.WebViewActivity;
import com.ky.keyiwang.activity.publishTec.TecTopicH5Activity;
import com.ky.keyiwang.myInterface.JsWebViewInterface;
import com.ky.keyiwang.myInterface.TecTopicH5Interface;
import com.ky.keyiwang.support.AppTestBase;
import com.ky.syntask.request.ApiConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A generic web page and a technology topic page, each with its keyiJS bridge.
 */
public class WebPageTest extends AppTestBase {

    @Test
    public void openGenericWebPage() {
        Intent intent = new Intent().putExtra("com.ky.keyiwang.string", ApiConfig.getInstance().patentUrl)
                .putExtra("title", "专利");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.wv_com_webview));
        assertEquals(ApiConfig.getInstance().patentUrl, web.getLastLoadedUrl());
        // The bridge object is taken from the shadow web view by its registered name and cast to
        // the type the screen registers.
        JsWebViewInterface js = (JsWebViewInterface) web.getJavascriptInterface("keyiJS");
        js.setTitle("专利服务");
        // The title check comes after runDelayed so that any work the bridge posts to the main
        // thread has run.
        runDelayed(100);
        assertEquals("专利服务", ((TextView) page.findViewById(R.id.base_title)).getText().toString());
        js.toOnlineService();
        assertEquals(ServerActivity.class.getName(), nextStarted(page).getComponent().getClassName());
    }

    /** Opened the way the home topic grid (TecTopicAdapter) opens it. */
    @Test
    public void openTecTopicPage() {
        // The address is built on the served www base, the same way the topic grid builds it.
        String url = server().getBaseUrl("www") + "h5/tecTopic?id=1";
        Intent intent = new Intent().putExtra("com.ky.keyiwang.string", url).putExtra("title", "新材料技术专题");
        TecTopicH5Activity topic = Robolectric.buildActivity(TecTopicH5Activity.class, intent).setup().get();
        assertEquals("新材料技术专题", ((TextView) topic.findViewById(R.id.base_title)).getText().toString());
        ShadowWebView web = shadowOf((WebView) topic.findViewById(R.id.wv_com_webview));
        assertEquals(url, web.getLastLoadedUrl());

        TecTopicH5Interface js = (TecTopicH5Interface) web.getJavascriptInterface("keyiJS");
        // Passing an id opens the result-and-demand detail for that id. The type extra is read
        // with a default of -1, so a missing extra fails the check for 0.
        js.ReturnAppParams("2");
        Intent detail = nextStarted(topic);
        assertEquals("com.ky.keyiwang.activity.ResultsAndDemandsDetailActivity", detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("id"));
        assertEquals(0, detail.getIntExtra("type", -1));
        js.toOnlineService();
        assertEquals(ServerActivity.class.getName(), nextStarted(topic).getComponent().getClassName());
    }
}
