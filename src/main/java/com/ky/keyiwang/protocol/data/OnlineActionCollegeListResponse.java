/*
 * The payload pairs an event's name, int id and int status with a list of OnlineActionCollegeInfo
 * entries.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.OnlineActionCollegeInfo;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * 获取参会人员名单信息
 */
public class OnlineActionCollegeListResponse extends BaseResponse{

	public OnlineActionCollegeListInfo data;	//返回信息
	
	public static class OnlineActionCollegeListInfo extends BaseData{
		
		/**
		 * No initializer, so collegeList is null until assigned.
		 */
		public ArrayList<OnlineActionCollegeInfo> collegeList;
		
		public String eName;
		public int eId;
		public int eStatus;
		
	}
}
