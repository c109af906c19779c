/*
 * Response wrapper listing fairs typed by AllSearchResponse.ActionInfo.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class FairInfoResponse extends BaseResponse {

	public ArrayList<AllSearchResponse.ActionInfo> data;
}
