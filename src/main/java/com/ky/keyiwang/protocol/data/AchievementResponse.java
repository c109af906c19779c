/*
 * Response wrapper whose payload pairs an integer total with a list of entries typed by
 * GetUserTecListResponse's nested UserTecTopInfo.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class AchievementResponse extends BaseResponse{

	public UserTecListInfo data;
	
	public static class UserTecListInfo extends BaseData{
		
		public int total;
		public ArrayList<GetUserTecListResponse.UserTecTopInfo> data;
	}
}
