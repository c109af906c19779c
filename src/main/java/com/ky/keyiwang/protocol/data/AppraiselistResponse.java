/*
 * Response wrapper holding a list of appraisal entries, each with an id, name, source, time,
 * target id and text.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class AppraiselistResponse extends BaseResponse{
	
	public ArrayList<AppraiseInfo> data;
	
	/**
	 * Non-static inner class, so instances need an enclosing AppraiselistResponse.
	 */
	public class AppraiseInfo extends BaseData{
		
		public int id;
		/**
		 * 昵称
		 */
		public String showName;
		/**
		 * 来源
		 */
		public String source;
		/**
		 * 时间
		 */
		public String time;
		/**
		 * 被评技术Id
		 */
		public String to;
		/**
		 * 评论内容
		 */
		public String title;
	}

}
