/*
 * Response holding a list of LocalNotification posts, each with author, text, timestamps, counts
 * and int flags for praise, top, article type and deletion.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class LocalNotificationResponse extends BaseResponse{

	public static class LocalNotification extends BaseData{
		
		public String userId;
		public String pic;
		public String name;
		public int id;
		public String Receipttype;//回帖类型（时间 用城市）
		public int Receiptsum;//回帖数
		public String title;
		public String content;
		public String createTime;
		public int collectSum;
		public int browseSum;
		public int sharesum;
		public int replySum;
		/**
		 * praise, isTop and isdel are int flags, not booleans, so callers compare them to numbers.
		 */
		public int praise;//是否点赞
		public int isTop;//置顶
		public int articletype;//文章类型
		public int isdel;//是否删除
	}
	
	/**
	 * Declared after the nested class; null until assigned.
	 */
	public ArrayList<LocalNotification> data;
}
