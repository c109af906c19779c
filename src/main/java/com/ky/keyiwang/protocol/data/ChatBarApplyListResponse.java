/*
 * Response wrapper listing join applications, each with applicant fields, target chat bar fields,
 * and the application's id, text, state and time.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class ChatBarApplyListResponse extends BaseResponse {

	public ArrayList<ApplyJoinVerifyInfo> data;

	public static class ApplyJoinVerifyInfo extends BaseData {

		public int applyId;
		public String applyInfo;
		/**
		 * An int, like applyState in ApplyJionChatBarResponse.
		 */
		public int applyState;
		public String applyTime;
		public int chatId;
		public String chatName;
		public String chatNo;
		public String chatPhoto;
		public String userId;
		public String facePhoto;
		public String showName;
	}
}
