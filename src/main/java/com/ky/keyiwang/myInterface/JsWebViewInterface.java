/*
 * Methods a general web page calls to open online service or to set the screen title.
 */
package com.ky.keyiwang.myInterface;

import android.webkit.JavascriptInterface;

/**
 * WebView页提供js调用交互类
 * */
public interface JsWebViewInterface {

    @JavascriptInterface
    void toOnlineService();// 在线客服

    @JavascriptInterface
    void setTitle(String title); // 标题

}
