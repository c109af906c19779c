/*
 * Wraps a single LiveDetailInfo payload in data on top of BaseResponse.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.LiveDetailInfo;
import com.ky.syntask.protocol.data.BaseResponse;

public class LiveDetailInfoResponse extends BaseResponse{

	public LiveDetailInfo data;	//返回信息
}
