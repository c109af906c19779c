package com.ky.keyiwang.myInterface;

import android.webkit.JavascriptInterface;

/**
 * 话题详情H5页提供js调用交互类
 */
public interface JsTopicDetailInterface {

    /* 跳转到个人主页 */
    @JavascriptInterface
    void topicSpace(String userIdsee);

    /* 内容举报 */
    @JavascriptInterface
    void topiclzJb(String userInfo, String userIdsee);

    /* 提交评论框里面打开键盘 */
    @JavascriptInterface
    void topiclcreply(String userInfo);

}
