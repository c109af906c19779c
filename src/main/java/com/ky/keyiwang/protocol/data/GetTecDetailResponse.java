/*
 * Response whose data is a single TecDetailInfo, which is null until it is assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.TecDetailInfo;
import com.ky.syntask.protocol.data.BaseResponse;

public class GetTecDetailResponse extends BaseResponse {
    

    public TecDetailInfo data ;
}
