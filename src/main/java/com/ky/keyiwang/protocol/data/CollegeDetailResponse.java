/*
 * Response wrapper carrying one college's profile, counts, location, share fields and a url.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

public class CollegeDetailResponse extends BaseResponse {

	public CollegeDetailInfor data;

	public static class CollegeDetailInfor extends BaseData {

		public String collegeName;
		public String province;
		public String city;
		public String descript;
		public String facePhoto;
		/**
		 * These three Num fields are Strings, so they must be parsed before any numeric use.
		 */
		public String expertNum;
		public String labNum;
		public String tecNum;
		public String subject;
		public String userId;

		public String shareUrl;
		public String shareTitle;
		public String shareContent;
		public String shareImg;
		public String url;
	}
}
