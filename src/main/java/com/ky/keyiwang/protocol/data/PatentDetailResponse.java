package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.PatentDetail;
import com.ky.syntask.protocol.data.BaseResponse;

public class PatentDetailResponse extends BaseResponse{

	/**
	 * Wraps a single PatentDetail object as the data payload.
	 */
	public PatentDetail data;
}
