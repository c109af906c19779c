/*
 * Wraps a single TecServerCompanyDetail payload in data on top of BaseResponse.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.TecServerCompanyDetail;
import com.ky.syntask.protocol.data.BaseResponse;

public class TecServerCompanyResponse extends BaseResponse{
	
	public TecServerCompanyDetail data;
	
	
}
