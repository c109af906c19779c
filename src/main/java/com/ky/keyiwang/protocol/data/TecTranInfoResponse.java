/*
 * Carries a list of TecInfo items, a type nested in AllSearchResponse.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class TecTranInfoResponse extends BaseResponse {
		
		public ArrayList<AllSearchResponse.TecInfo> data;
}
