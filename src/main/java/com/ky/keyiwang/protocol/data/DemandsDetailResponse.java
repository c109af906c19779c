/*
 * Response wrapper whose only added field is a DemandsDetailInfor payload.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.DemandsDetailInfor;
import com.ky.syntask.protocol.data.BaseResponse;

public class DemandsDetailResponse extends BaseResponse{
	
	public DemandsDetailInfor data;
}
