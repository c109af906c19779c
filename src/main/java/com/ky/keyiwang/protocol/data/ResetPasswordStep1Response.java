/*
 * Wraps a single ResetPasswordStep1Info payload in data on top of BaseResponse.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.ResetPasswordStep1Info;
import com.ky.syntask.protocol.data.BaseResponse;

public class ResetPasswordStep1Response extends BaseResponse{
	public ResetPasswordStep1Info data;
	
	
}
