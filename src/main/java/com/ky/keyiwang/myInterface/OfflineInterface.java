/*
 * Methods the offline-module web page on the main screen calls through the JavaScript bridge. Most
 * are one-way commands with no return value. getUserId and getPhone return strings, so the page
 * can read the user's id and phone number straight back.
 */
package com.ky.keyiwang.myInterface;

import android.webkit.JavascriptInterface;

/**
 * 主页面线下模块H5包装接口类
 * */
public interface OfflineInterface {

    /* 从H5跳转到活动列表页 */
    @JavascriptInterface
    void acceptAreaSearchParam(String areaName,String actType, String sortBy, String startTime, String endTime);

    /**
     * Same as acceptAreaSearchParam with an extra webLabel second argument; the start and end
     * times also arrive as strings.
     */
    @JavascriptInterface
    void acceptSearchParam(String areaName,String webLabel,String actType, String sortBy, String startTime, String endTime);


    /* 前往活动详情页 */
    @JavascriptInterface
    void actDetail(String actId);

    /* 选择图片 */
    @JavascriptInterface
    void pickImage();

    /* 提示去登录 */
    @JavascriptInterface
    void toLogin();

    /* 调用聊天页*/
    @JavascriptInterface
    void toChat(String hxName);


    /**
     * One of only two methods here that return a value to the page.
     */
    @JavascriptInterface
    String getUserId();// 用户ID

    @JavascriptInterface
    String getPhone();// 用户电话

    /* 提示去绑定手机号 */
    @JavascriptInterface
    void toBindPhone();

    /* 拨打电话 */
    @JavascriptInterface
    void callTellPhone(String phoneNum);

    /* 分享 */
    @JavascriptInterface
    void share(String title,String content,String url ,String imgUrl);

    /* 关闭网页 */
    @JavascriptInterface
    void finish();

    /* 按网页给出的列表地址回到活动列表 */
    @JavascriptInterface
    void searchActList(String url);

    /* 扫描二维码 */
    @JavascriptInterface
    void scanQRcode();
}
