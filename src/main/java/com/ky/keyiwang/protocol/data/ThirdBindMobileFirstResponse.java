/*
 * The payload holds thirdUserId, an int isBinded flag, a tip text and a list of UserData, each
 * with a user id and two int fields.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class ThirdBindMobileFirstResponse extends BaseResponse{

	public ThirdBindMobileFirstInfo data;
	
	public static class ThirdBindMobileFirstInfo extends BaseData{
		public String thirdUserId;
		public int isBinded;
		public String tip;
		/**
		 * No initializer, so userData is null until assigned.
		 */
		public ArrayList<UserData> userData;
	}
	
	public static class UserData extends BaseData{
		public String userId;
		public int hasWxUid;
		public int useras;
	}
	
	
}
