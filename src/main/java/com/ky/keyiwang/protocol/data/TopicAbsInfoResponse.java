/*
 * data is one TopicAbsInfo post: author, tribe, title and content, images, counts, int flags for
 * edit, collect, praise, shield, blacklist and reply, plus share fields.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

public class TopicAbsInfoResponse extends BaseResponse{

	/**
	 * Fixed serialization version ids for the response and its nested TopicAbsInfo.
	 */
	private static final long serialVersionUID = 2009942746126696953L;

	public static class TopicAbsInfo extends BaseData{
		private static final long serialVersionUID = -4362692804772004119L;
		/**	是否编辑*/
		public int isEditable;
		/**作者Uid*/
		public String userId;
		/**聊吧Topic*/
		public int tribe;
		/**聊吧Name*/
		public String tribeName;
		/**帖子标题*/
		public String title;
		
		/**帖子内容*/
		public String content;
		
		/**是否收藏*/
		public int isCollect;
		
		/**图片列表**/
		public String img;
		
		/**话题图片列表**/
		public String imgs;
		
		/**点赞个数**/
		public int praiseNum;
		
		/**是否点赞**/
		public int isPraise;
		/**收藏数*/
		public int collectNum;
		/**回帖数*/
		public int replyCount;
		/**
		 * 是否被对方屏蔽 1-被对方屏蔽 0-没有
		 */
		public int isShield;

		/**
		 * 是否屏蔽对方1-屏蔽对方0-没有屏蔽
		 */
		public int isBlackList;
		/**
		 * tag标签
		 */
		public String tag;
		
		/**
		 * Share title, text, URL and image are kept apart from the post's own title, content and
		 * images.
		 */
		public String shareTitle;
		public String shareContent;
		public String shareUrl;
		public String shareImg;
		
		public int isCloseReply;//是否能回帖，1:可以，0:不可以
	}
	
	/**
	 * Declared after the nested class; null until assigned.
	 */
	public TopicAbsInfo data;
}
