/*
 * Response body for the image-text message list, with one ImageTextInfo per entry in data.
 */
package com.ky.keyiwang.livemodule.task;

import com.ky.keyiwang.livemodule.task.mode.ImageTextInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

/**
 * 获取图文消息列表，回复的具体实体类
 */
public class GetImageTextListResponse extends BaseResponse {

    public ArrayList<ImageTextInfo> data;
}
