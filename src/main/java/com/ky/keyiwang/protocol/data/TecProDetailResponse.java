/*
 * Wraps a single TecProDetail payload in data on top of BaseResponse.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.TecProDetail;
import com.ky.syntask.protocol.data.BaseResponse;

public class TecProDetailResponse extends BaseResponse{
	
	public TecProDetail data;

}
