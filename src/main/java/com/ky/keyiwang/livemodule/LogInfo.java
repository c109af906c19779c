/*
 * One chat log entry of a live room: sender, avatar, message text and send time.
 */
package com.ky.keyiwang.livemodule;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 直播间聊天记录的一条
 */
public class LogInfo extends BaseData {
    public String userId;
    public String userName;
    public String facePhoto;
    public String msgContent;
    /**
     * 发送时间，秒级时间戳；取下一页时作为 ts 游标
     */
    public int ts;
}
