/*
 * Single method a detail web page calls to open a user's space.
 */
package com.ky.keyiwang.myInterface;

import android.webkit.JavascriptInterface;

/**
 * 详情H5页提供js调用类
 */
public interface TecDetailH5Interface {

    @JavascriptInterface
    void topicSpace(String userIdsee);
}
