/*
 * Response wrapper whose payload holds a list of chat kinds plus an overall chatSum.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class ChatKindResponse extends BaseResponse {

	public ChatKindInfo data;

	public static class ChatKindInfo extends BaseData {

		public ArrayList<ChatKind> kindList;
		public int chatSum;
	}

	public static class ChatKind extends BaseData {

		/**
		 * Named chatsum in lower case; it is a separate field from ChatKindInfo.chatSum.
		 */
		public int chatsum;
		public String name;
		public String createtime;
		public int id;
		public String imgs;
	}
}
