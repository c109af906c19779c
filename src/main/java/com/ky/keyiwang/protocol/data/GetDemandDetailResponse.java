/*
 * Response whose data is a single DemandDetailInfo, which is null until it is assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.DemandDetailInfo;
import com.ky.syntask.protocol.data.BaseResponse;

public class GetDemandDetailResponse extends BaseResponse {
    
        public DemandDetailInfo data;
    
}
