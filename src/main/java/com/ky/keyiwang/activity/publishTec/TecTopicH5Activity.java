/*
 * Hosts a topic H5 page in a WebView and bridges two JavaScript calls back to native screens under
 * the name keyiJS. onCreate exits early when there is no URL; otherwise it configures the WebView,
 * registers the bridge and loads the URL. The back key steps through the page history before
 * leaving, and onDestroy releases the WebView.
 */
package com.ky.keyiwang.activity.publishTec;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ky.keyiwang.R;
import com.ky.keyiwang.activity.ResultsAndDemandsDetailActivity;
import com.ky.keyiwang.activity.ServerActivity;
import com.ky.keyiwang.activity.SideTransitionBaseActivity;
import com.ky.keyiwang.myInterface.TecTopicH5Interface;
import com.ky.syntask.utils.NetworkUtil;

/**
 * A technology topic page (H5) from the home topic grid: the URL comes in extra
 * "com.ky.keyiwang.string" and the title in "title". The page calls keyiJS.ReturnAppParams with
 * a technology id to open that technology, and keyiJS.toOnlineService for customer service.
 */
public class TecTopicH5Activity extends SideTransitionBaseActivity {

    private WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("com.ky.keyiwang.string");
        // Without a URL the activity finishes before any layout is set, so webView stays null;
        // onKeyDown and onDestroy both check for that.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        initContentView(getIntent().getStringExtra("title"), R.layout.single_webview_layout, false, 0);
        // The shared single-WebView layout has a bottom bar that this page does not use.
        findViewById(R.id.ll_bottom).setVisibility(android.view.View.GONE);

        webView = (WebView) findViewById(R.id.wv_com_webview);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        // DOM storage is enabled for pages that rely on localStorage.
        ws.setDomStorageEnabled(true);
        // When online, pages always come from the network. When offline, a cached copy is used
        // even if it has expired, and the network is tried only if nothing is cached.
        ws.setCacheMode(NetworkUtil.isNetworkAvailable(this) ? WebSettings.LOAD_NO_CACHE :
                WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // On API 17 and later only methods annotated with JavascriptInterface are reachable from
        // page scripts, and WebView calls them on a background thread rather than the UI thread.
        webView.addJavascriptInterface(new TecTopicH5Interface() {
            @JavascriptInterface
            @Override
            public void ReturnAppParams(String tecId) {
                // A null or empty id from the page is ignored.
                if (!TextUtils.isEmpty(tecId)) {
                    openTecDetail(tecId);
                }
            }

            @JavascriptInterface
            @Override
            public void toOnlineService() {
                startActivity(new Intent(TecTopicH5Activity.this, ServerActivity.class));
            }
        }, "keyiJS");
        webView.loadUrl(url);
    }

    /**
     * Opens the technology (achievement) detail, type 0 of ResultsAndDemandsDetailActivity.
     */
    private void openTecDetail(String tecId) {
        Intent intent = new Intent(this, ResultsAndDemandsDetailActivity.class);
        // The id stays a String extra, and type 0 goes with it.
        intent.putExtra("id", tecId);
        intent.putExtra("type", 0);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, back goes to the previous page; only after that does the
        // activity handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Destroying and clearing the WebView frees it once the activity is gone.
            webView.destroy();
            webView = null;
        }
    }
}
