/*
 * Response wrapper adding a list of chat bar members, each with a chat id, location, times,
 * identity, name and user id.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class ChatBarMemberResponse extends BaseResponse {

	private static final long serialVersionUID = 7917631843366237905L;

	public ArrayList<ChatBarMember> data;

	public static class ChatBarMember extends BaseData {

		/**
		 * The nested class keeps its own version id, apart from the outer response.
		 */
		private static final long serialVersionUID = 5751195393937787291L;
		public int chatId;
		public String city;
		public String createTime;
		public String district;
		public String facePhoto;
		public String finalTime;
		public int id;
		public String identity;
		public String name;
		public String province;
		public String userId;

	}
}
