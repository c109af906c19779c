/*
 * Response wrapper adding a list of CompanyInfo entries, null until assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.CompanyInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class ChangeCompanyResponse extends BaseResponse{

	public ArrayList<CompanyInfo> data;
	
}
