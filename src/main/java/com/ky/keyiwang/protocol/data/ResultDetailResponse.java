/*
 * Wraps a single ResultDetailInfor payload in data on top of BaseResponse.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.ResultDetailInfor;
import com.ky.syntask.protocol.data.BaseResponse;

public class ResultDetailResponse extends BaseResponse{
	
	public ResultDetailInfor data;

}
