/*
 * Wraps a single TecServerProDetail payload in data on top of BaseResponse.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.TecServerProDetail;
import com.ky.syntask.protocol.data.BaseResponse;

public class TecServerProDetailResponse extends BaseResponse {
	public TecServerProDetail data;
}
