/*
 * Methods the reminder web page inside a topic detail calls, to open a personal space, reply to a
 * user or open a topic.
 */
package com.ky.keyiwang.myInterface;

import android.webkit.JavascriptInterface;

/**
 * 话题详情里面提醒跳转H5页提供js调用交互类
 * */
public interface JsTribeRemindInterface {

    @JavascriptInterface
    void personSpace(String userIdsee);

    @JavascriptInterface
    void tribeRemindReply(String userInfo, String userIdsee);

    @JavascriptInterface
    void topicDetail(String topicId);

}
