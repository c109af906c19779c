/*
 * Response wrapper carrying one article's content, counters and share fields, plus the caller's
 * collect, praise and receipt flags.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

public class ArticleDetailResponse extends BaseResponse{
	
	public ArticleDetail data;
	
	/**
	 * Non-static inner class, so instances need an enclosing ArticleDetailResponse.
	 */
	public class ArticleDetail extends BaseData{
		
		public String articleContent;
		public String articleDetailUrl;
		public int praiseSum;
		public int replySum;
		public String title;
		public String receiptType;
		public String isCollect;//是否已收藏
		public String isPraise;//是否已点赞
		
		public String shareUrl;
		public String shareTitle;
		public String shareImg;
		public String shareContent;
		public String firstImage;//封面
		public int collectSum;
		
		public String createTime;
		/**
		 * An int flag, unlike isCollect and isPraise, which are Strings.
		 */
		public int isReceipt;//是否收货
	
	}
}
