/*
 * Carries one video docking's full detail, a MultiVideoDetail, as its data.
 */
package com.velmetia.multivideo.task.data;

import com.velmetia.multivideo.task.data.mode.MultiVideoDetail;
import com.ky.syntask.protocol.data.BaseResponse;

/**
 * 视频对接详情
 */
public class MultiVideoDetailResponse extends BaseResponse {

    public MultiVideoDetail data;
}
