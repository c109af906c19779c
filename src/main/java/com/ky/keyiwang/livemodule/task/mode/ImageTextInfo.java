/*
 * One image-text message in a live activity: its ids, sender and display name, creation time,
 * text, image and live timestamp, held as public parsed fields.
 */
package com.ky.keyiwang.livemodule.task.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 图文信息
 */

public class ImageTextInfo extends BaseData {

    public int id;
    public int actId;
    public String userId;
    /**
     * 显示名称
     */
    public String showName;

    /**
     * 创建时间
     */
    public String createTime;

    /**
     * 图文消息文本内容
     */
    public String contentText;

    /**
     * 图文消息图片
     */
    public String contentImage;

    /**
     * 直播时间戳
     */
    public int ts;

}
