/*
 * Methods the activity detail web page can call through the JavaScript bridge, to open a
 * recording, a one-to-one chat, a live room or a project detail.
 */
package com.ky.keyiwang.myInterface;

import android.webkit.JavascriptInterface;

/**
 * 活动详情H5页提供js调用交互类
 * 目的: h5跳转录播，单聊，直播详情，项目详情
 */
public interface ActionDetailH5Interface {

    @JavascriptInterface
    void videoApp(String url);// 录播

    @JavascriptInterface
    void chatApp(String hxName); // 单聊

    @JavascriptInterface
    void videoRoomApp(String roomId); // 直播详情

    @JavascriptInterface
    void exhProjectDetail(String id,String type); // 项目详情
}
