/*
 * Hosts one WebView that loads the URL and title passed in the launching intent's extras, and
 * finishes at once when there are no extras. Scripts get JavaScript, DOM storage and a bridge
 * named keyiJS that can set the title bar or open ServerActivity. The native consult button opens
 * the same screen and is visible only for two specific titles. Back and finish() step back through
 * web history before closing, while lifecycle callbacks forward pause, resume and destroy to the
 * WebView and report views by title to MobclickAgent.
 */
package com.ky.keyiwang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ky.keyiwang.R;
import com.ky.keyiwang.myInterface.JsWebViewInterface;
import com.ky.keyiwang.utils.FastClickGuard;
import com.ky.syntask.utils.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.InvocationTargetException;

public class WebViewActivity extends SideTransitionBaseActivity implements View.OnClickListener {

    private WebView webView;
    private String url;
    private String title;
    private LinearLayout bottomLayout;
    private TextView talkButton;


    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        WebSettings ws = webView.getSettings();
        // Appends ";kyapp" to the default user agent rather than replacing it.
        ws.setUserAgentString(ws.getUserAgentString() + ";kyapp");
        ws.setJavaScriptEnabled(true);
        ws.setCacheMode(NetworkUtil.isNetworkAvailable(this) ? WebSettings.LOAD_NO_CACHE :
                WebSettings.LOAD_DEFAULT);
        ws.setBuiltInZoomControls(true);
        ws.setPluginState(WebSettings.PluginState.ON);
        ws.setSupportZoom(false);//设置不支持缩放
        ws.setDomStorageEnabled(true);

        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时取消加载
                handler.cancel();
            }
        });
        // js调用安卓
        webView.addJavascriptInterface(new JsWebViewInterface() {
            @Override
            @JavascriptInterface
            public void setTitle(String title) {
                // Calls the base class's setTitleText directly, bypassing any override in this
                // activity.
                WebViewActivity.super.setTitleText(title);
            }

            @Override
            @JavascriptInterface
            public void toOnlineService() {
                Log.e("==========","==========");
                openOnlineService();
            }
        }, "keyiJS");
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);

    }

    private void openOnlineService(){
        Intent intent = new Intent();
        intent.setClass(this, ServerActivity.class);
        startActivity(intent);
    }

    @Override
    public void finish() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.talkBtn:
                // Ignores the tap when FastClickGuard reports a rapid repeat.
                if (FastClickGuard.isFastClick()){return;}
                openOnlineService();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
            url = bundle.getString("com.ky.keyiwang.string");
            initContentView(title, R.layout.single_webview_layout,
                    false, 0);

            //初始化view
            webView = (WebView) findViewById(R.id.wv_com_webview);
            bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
            talkButton = (TextView) findViewById(R.id.talkBtn);

            talkButton.setText(getString(R.string.consultation));
            talkButton.setOnClickListener(this);
            // The bottom bar appears only when the title equals the patent_apply or salary_apply
            // string.
            if(!TextUtils.isEmpty(title)&&
                    (getResources().getString(R.string.patent_apply).equals(title) ||
                    getResources().getString(R.string.salary_apply).equals(title))){
                bottomLayout.setVisibility(View.VISIBLE);
            }else{
                bottomLayout.setVisibility(View.GONE);
            }
            initWebView();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Setting the field to null after destroy() makes the later null checks in finish() and
        // onKeyDown fall through to the default behaviour.
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back while the page has history, matching finish().
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView != null)
                && (webView.canGoBack())) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Analytics are sent only when there is a title, because the title is used as the page
        // name.
        if (!TextUtils.isEmpty(title)) {
            MobclickAgent.onPageEnd(title);
            MobclickAgent.onPause(this);
        }
        super.onPause();
        if (webView != null) {
            // 通过反射调用WebView的onPause方法
            try {
                // Reflection failures are only printed, so the activity's pause still completes.
                webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        if (!TextUtils.isEmpty(title)) {
            MobclickAgent.onPageStart(title);
            MobclickAgent.onResume(this);
        }
        super.onResume();
        if (webView != null) {
            // 通过反射调用WebView的onResume方法
            try {
                // Mirrors the reflective onPause call, with failures likewise only printed.
                webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

}
