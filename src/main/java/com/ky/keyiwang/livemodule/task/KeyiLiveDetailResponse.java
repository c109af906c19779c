/*
 * Response body for a live activity's details, held as one KeyiLiveDetail in data.
 */
package com.ky.keyiwang.livemodule.task;

import com.ky.keyiwang.livemodule.task.mode.KeyiLiveDetail;
import com.ky.syntask.protocol.data.BaseResponse;

/**
 * 获取直播详情，回复的具体实体类
 */
public class KeyiLiveDetailResponse extends BaseResponse {

    public KeyiLiveDetail data;
}
