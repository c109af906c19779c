/*
 * Wraps a single KeYiHomeInfor payload in data on top of BaseResponse.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.KeYiHomeInfor;
import com.ky.syntask.protocol.data.BaseResponse;

public class KeYiHomeResponse extends BaseResponse{

	public KeYiHomeInfor data;	//返回信息
}
