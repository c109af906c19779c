/*
 * Response wrapper whose payload returns only the integer chatId, which reads 0 if it is never
 * set.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

public class CreateChatBarResponse extends BaseResponse{

	public CreateChatbarInfo data;
	
	public static class CreateChatbarInfo extends BaseData{

		public int chatId;
	}
}
