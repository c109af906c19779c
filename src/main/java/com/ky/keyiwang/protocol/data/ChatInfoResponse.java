/*
 * Response wrapper listing chat bars typed by AllSearchResponse.ChatInfo.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class ChatInfoResponse extends BaseResponse {

	public ArrayList<AllSearchResponse.ChatInfo> data;
}
