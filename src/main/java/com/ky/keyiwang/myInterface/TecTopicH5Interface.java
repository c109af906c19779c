/*
 * Methods a topic web page calls, to pass a user id or to open online service.
 */
package com.ky.keyiwang.myInterface;

import android.webkit.JavascriptInterface;

public interface TecTopicH5Interface {

    @JavascriptInterface
    void ReturnAppParams(String userIdsee);

    @JavascriptInterface
    void toOnlineService();// 在线客服
}
