/*
 * Carries a list of ProviderInfo entries in data; the field is null until assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.ProviderInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class TecServiceListResponse extends BaseResponse{
	
	public ArrayList<ProviderInfo> data;

}
