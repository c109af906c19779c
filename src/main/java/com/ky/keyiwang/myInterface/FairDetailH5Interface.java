/*
 * Methods the exhibition detail web page calls through the JavaScript bridge to open its lists,
 * detail screens and reply input, plus hideInput to hide the input. Every argument comes from the
 * page as a string.
 */
package com.ky.keyiwang.myInterface;

import android.webkit.JavascriptInterface;

/**
 * 会展详情H5页提供js调用交互类
 */
public interface FairDetailH5Interface  {
    @JavascriptInterface
    void exhVideoDockList(String id); // 会展录播列表
    @JavascriptInterface
    void exhProjectList(String id); // 会展项目列表
    @JavascriptInterface
    void exhProjectDetail(String id,String type); // 项目详情
    @JavascriptInterface
    void exhCollegeList(String id);// 会展学院列表
    /**
     * Takes four strings in the order id, date, end, title, all passed as plain text from the
     * page.
     */
    @JavascriptInterface
    void exhCollegeDetail(String id,String date,String end,String title);// 学院详情
    @JavascriptInterface
    void exhDemandList(String id);// 需求列表
    @JavascriptInterface
    void exhDemandDetail(String id,String other);// 需求详情

    @JavascriptInterface
    void exhCollegeProjectList(String hxName,String m);// 学院项目列表

    @JavascriptInterface
    void exhReplyTalk(String hxName,String other);// 回复

    @JavascriptInterface
    void exhExpertList(String id);// 专家列表

    /**
     * The state comes first here and the id second, unlike the other detail methods, which take
     * the id first.
     */
    @JavascriptInterface
    void exhExpertDetail(String state,String Id);// 专家详情

    @JavascriptInterface
    void videoDockDetail(String parentName,String fileId); // 录播详情

    @JavascriptInterface
    void hideInput();// 隐藏输入

}
