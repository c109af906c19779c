/*
 * Wraps a single TecCompany payload in data on BaseResponse.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.TecCompany;
import com.ky.syntask.protocol.data.BaseResponse;

public class TecCompanyResponse extends BaseResponse{
	
	public TecCompany data;
}
