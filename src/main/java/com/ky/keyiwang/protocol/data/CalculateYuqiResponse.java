/*
 * Response wrapper whose only added field is a CalculateYuqiInfo payload.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.CalculateYuqiInfo;
import com.ky.syntask.protocol.data.BaseResponse;

public class CalculateYuqiResponse extends BaseResponse{

	public CalculateYuqiInfo data;
}
