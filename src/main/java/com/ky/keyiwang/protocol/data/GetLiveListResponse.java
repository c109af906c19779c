/*
 * Response carrying a list of KeyiLiveInfo entries; the list is null until it is assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.KeyiLiveInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class GetLiveListResponse extends BaseResponse {

	public ArrayList<KeyiLiveInfo> data;
	
}
