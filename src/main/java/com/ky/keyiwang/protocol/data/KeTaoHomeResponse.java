/*
 * Wraps a single KeTaoHomeInfor payload in data on top of BaseResponse.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.KeTaoHomeInfor;
import com.ky.syntask.protocol.data.BaseResponse;

public class KeTaoHomeResponse extends BaseResponse {
	
	public KeTaoHomeInfor data;	//返回信息

}
