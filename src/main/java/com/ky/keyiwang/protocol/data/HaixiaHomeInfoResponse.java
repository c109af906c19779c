/*
 * Wraps a single HaixiaHomeInfo payload in data on top of what BaseResponse carries.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.HaixiaHomeInfo;
import com.ky.syntask.protocol.data.BaseResponse;

public class HaixiaHomeInfoResponse extends BaseResponse {
	
	public HaixiaHomeInfo data;	//返回信息

}
