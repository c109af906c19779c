/*
 * Carries a list of SearchInfo entries in data, null until assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.SearchInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class SearchResponse extends BaseResponse {
	
	public ArrayList<SearchInfo> data;

}
