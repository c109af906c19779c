/*
 * Carries a list of DevInfo items, a type nested in AllSearchResponse.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class TecDeveInfoResponse extends BaseResponse {
		
		public ArrayList<AllSearchResponse.DevInfo> data;
}
