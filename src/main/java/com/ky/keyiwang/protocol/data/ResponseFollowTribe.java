/*
 * Lists tribe Items, each with tribe id and name, images, introduction, address, creation time,
 * member count, an int isTop flag and a user id.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class ResponseFollowTribe extends BaseResponse{

	/**
	 * Fixed serialization version ids for the response and its Item type.
	 */
	private static final long serialVersionUID = 4262703633997229201L;
	
	public ArrayList<Item> data;
	public static class Item extends BaseData{
		
		private static final long serialVersionUID = -3463469815107258598L;
		
		public String address;
		public String appImg;
		public String createTime;
		public String img;
		public String introduction;
		public int isTop;
		public String no;
		public int persons;
		public int tribeId;
		public String tribeName;
		public String userId;
	}
	
}
