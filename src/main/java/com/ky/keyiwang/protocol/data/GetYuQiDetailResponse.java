/*
 * Response whose data is a single IncomeAssessmentDetailInfo, which is null until it is assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.IncomeAssessmentDetailInfo;
import com.ky.syntask.protocol.data.BaseResponse;

public class GetYuQiDetailResponse extends BaseResponse {

    public IncomeAssessmentDetailInfo data;
}
