/*
 * Carries a list of ServiceInfo items, a type nested in AllSearchResponse.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class TecServiceInfoResponse extends BaseResponse {
		
		public ArrayList<AllSearchResponse.ServiceInfo> data;
}
