/*
 * Response holding one HallInfo in data: four int counts plus lists of chat bars, topics, carousel
 * pictures, roadshow entries and tec items.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.AdsInfo;
import com.ky.keyiwang.protocol.data.mode.FairAbsInfo;
import com.ky.keyiwang.protocol.data.mode.HotBar;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class HallReposne extends BaseResponse{
	
	public HallInfo data;
	
	public static class HallInfo extends BaseData{
		
		public int chatSum;	//聊吧数量
		public int topicSum;	//话题数量
		public int actionSum;	//路演数量
		public int	tecSum;		//点化数量
		/**
		 * The first four lists start as empty ArrayLists, so they read as empty rather than null
		 * until replaced.
		 */
		public ArrayList<HotBar>  chatList = new ArrayList<HotBar>();		//聊吧列表
		public ArrayList<TribeTopicData>  topicList = new ArrayList<TribeTopicData>();			//话题列表
		public ArrayList<AdsInfo>  adPics= new ArrayList<AdsInfo>();			//轮播图截
		public ArrayList<FairAbsInfo>  actionList = new ArrayList<FairAbsInfo>();			//路演列表
		/**
		 * Unlike the other lists, tecList has no initializer and stays null until assigned.
		 */
		public ArrayList<GetUserTecListResponse.UserTecTopInfo>  tecList;		//点化列表
		
	}
	
}
