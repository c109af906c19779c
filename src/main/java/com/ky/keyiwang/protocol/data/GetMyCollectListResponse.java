/*
 * Response carrying a list of collected posts. Each post has a title, ids, names, tribe data,
 * flags, a creation time as text, reply, praise, vote and browse counters, and a list of
 * ContentData blocks.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.ContentData;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class GetMyCollectListResponse extends BaseResponse {
	
	public ArrayList<MyCollectListInfo> data;
	
	public static class MyCollectListInfo extends BaseData{
		public String title;
		public int id;
		public String name;
		public String tribeName;
		public int tribe;
		public int isTop;
		/**
		 * The record has both an int id and a String infoId; nothing here links the two.
		 */
		public String infoId;
		public String createTime;
		public int isCream;
		/**
		 * isDel is a String while isTop, isCream and isVote are ints, so code reading these flags
		 * must handle both types.
		 */
		public String isDel;
		public String url;
		public String showName;
		public int replySum;
		public int praiseSum;
		public int isVote;
		public int voteUsers;
		public int browseSum;
		public ArrayList<ContentData> content;
	}
}
