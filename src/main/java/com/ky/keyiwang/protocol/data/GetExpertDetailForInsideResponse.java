/*
 * Response whose data is a single ExpertDetailInfoForInside record, which is null until it is
 * assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.ExpertDetailInfoForInside;
import com.ky.syntask.protocol.data.BaseResponse;

public class GetExpertDetailForInsideResponse extends BaseResponse {


    public ExpertDetailInfoForInside data;

}
