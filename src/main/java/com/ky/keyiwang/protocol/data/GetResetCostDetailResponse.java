/*
 * Response whose data is a single ResetCostDetailInfo, which is null until it is assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.ResetCostDetailInfo;
import com.ky.syntask.protocol.data.BaseResponse;

public class GetResetCostDetailResponse extends BaseResponse {
    
    public ResetCostDetailInfo data;

}
