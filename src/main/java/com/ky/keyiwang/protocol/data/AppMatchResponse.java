/*
 * Response wrapper whose payload reuses DuliAppResponse's nested DuliApp type.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.DuliAppResponse;

public class AppMatchResponse extends BaseResponse{

	public DuliAppResponse.DuliApp data;
}
