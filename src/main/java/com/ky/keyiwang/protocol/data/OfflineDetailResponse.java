/*
 * Wraps a single OfflineDetailInfo payload in data on top of BaseResponse.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.OfflineDetailInfo;
import com.ky.syntask.protocol.data.BaseResponse;

/**
 * 线下活动详情
 */
public class OfflineDetailResponse extends BaseResponse{

	public OfflineDetailInfo data;	//返回信息
}
