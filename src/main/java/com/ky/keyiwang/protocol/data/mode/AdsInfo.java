/*
 * Ad entry of three Strings (a link, a picture and text), all null until set.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 类描述： 首页广告
 */
public class AdsInfo extends BaseData {
    
    public String link;
    public String pic;
    public String text;
}
