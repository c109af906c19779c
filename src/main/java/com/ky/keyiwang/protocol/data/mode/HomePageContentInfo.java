/*
 * Content item of four Strings: a title, body text, a picture and a url.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 类描述：    我的消息 模块类
 */
public class HomePageContentInfo extends BaseData {

    public String title;
    public String content;
    public String pic;
    public String url;
}
