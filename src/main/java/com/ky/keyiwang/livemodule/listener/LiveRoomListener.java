package com.ky.keyiwang.livemodule.listener;

/**
 * 直播间页面（图文、聊天）通过承载它们的 Activity 的 socket 发送消息；Activity 实现此接口。
 */
public interface LiveRoomListener {

    /**
     * 发送图文消息（已经由 sendImageTextUrl 保存）
     *
     * @param contentText  文字
     * @param contentImage 图片地址，多张以逗号分隔
     */
    void sendImageText(String contentText, String contentImage);

    /**
     * 发送聊天消息
     */
    void sendChatMessage(String content);
}
