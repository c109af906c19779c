/*
 * Response wrapper whose only added field is an ExpertDetailInfor payload.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.ExpertDetailInfor;
import com.ky.syntask.protocol.data.BaseResponse;

public class ExpertDetailResponse extends BaseResponse{

	public ExpertDetailInfor data;
}
