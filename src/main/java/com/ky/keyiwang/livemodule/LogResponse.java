/*
 * Response whose data list carries one page of chat log entries.
 */
package com.ky.keyiwang.livemodule;

import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

/**
 * 直播间聊天记录，回复的具体实体类：早于 ts 的一页，按时间先后排列
 */
public class LogResponse extends BaseResponse {
    public ArrayList<LogInfo> data;
}
