/*
 * The LocalHall payload holds a title and four lists: chat bars, topics, pictures and actions.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.AdsInfo;
import com.ky.keyiwang.protocol.data.mode.FairAbsInfo;
import com.ky.keyiwang.protocol.data.mode.HotBar;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class LocalHallResponse extends BaseResponse{

	/**
	 * Fixed serialization version id for this class.
	 */
	private static final long serialVersionUID = 4023449679990696039L;

	public LocalHall data;
	
	public static class LocalHall extends BaseData{
		public String  bdTitle;
		/**
		 * Unlike HallInfo's lists, these four have no initializer and stay null until assigned.
		 */
		public ArrayList<HotBar> chat;
		public ArrayList<TribeTopicData> topic;
		public ArrayList<AdsInfo>  pics;
		
		public ArrayList<FairAbsInfo> action;
	}
}
