/*
 * Methods the college detail web page calls through the JavaScript bridge, to open a recording, a
 * project detail or a one-to-one chat.
 */
package com.ky.keyiwang.myInterface;

import android.webkit.JavascriptInterface;

/**
 * 会展学院详情H5页提供js调用交互类
 * 目的: h5跳转录播，单聊，项目详情
 */
public interface FairCollegeDetailH5Interface {

    @JavascriptInterface
    void videoApp(String Id); // 录播

    @JavascriptInterface
    void exhProjectDetail(String userId,String type);// 项目详情

    @JavascriptInterface
    void chatApp(String hxName); // 单聊
}
