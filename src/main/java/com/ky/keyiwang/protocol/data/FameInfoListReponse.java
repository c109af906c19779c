/*
 * Carries a response whose data holds three lists of FameInfo entries, named expert, college and
 * server; each entry holds a user's name fields, a photo and two int counters.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class FameInfoListReponse extends BaseResponse{

	private static final long serialVersionUID = -3483885758527336922L;
	public FameInfoList data;
	
	public static class FameInfo extends BaseData{

		private static final long serialVersionUID = -2925361113587454321L;
		public String username;
		public String name;
		public String facephoto;
		public int tuijian;
		public int fensicount;
	}
	
	public static class FameInfoList extends BaseData{
		private static final long serialVersionUID = 7656172406848857577L;
		/**
		 * All three lists start empty rather than null, so a freshly built FameInfoList can be
		 * iterated at once; assigning a field can still replace its list.
		 */
		public ArrayList<FameInfo> expert = new ArrayList<FameInfo>();
		public ArrayList<FameInfo> college= new ArrayList<FameInfo>();
		public ArrayList<FameInfo> server= new ArrayList<FameInfo>();
	}
}
