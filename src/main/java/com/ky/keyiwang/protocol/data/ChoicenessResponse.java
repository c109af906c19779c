/*
 * Response wrapper listing groups, each with a creation time, a long timestamp and a list of
 * articles.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class ChoicenessResponse extends BaseResponse {

	public ArrayList<ChoicenessListInfo> data;

	public static class ChoicenessListInfo extends BaseData {

		public String createTime;
		public ArrayList<ArticleInfo> articleData;
		public long timeStamp;
	}

	/**
	 * Not AllSearchResponse.ArticleInfo; inside this file the simple name means this nested class.
	 */
	public static class ArticleInfo extends BaseData {

		public int id;
		public String title;
		public String summary;
		public String coverImg;
	}

}
