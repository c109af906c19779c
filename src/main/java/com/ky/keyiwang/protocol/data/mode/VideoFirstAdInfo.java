package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 开始广告页广告图
 */

public class VideoFirstAdInfo extends BaseData{

    /**
     * 广告大图
     * */
    public String pic;
    /**
     * 图片连接地址
     * */
    public String link;
}
