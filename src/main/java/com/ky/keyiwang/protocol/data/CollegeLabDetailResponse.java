/*
 * Response wrapper carrying a lab's photo, name and description together with four share fields:
 * url, title, content and image.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

public class CollegeLabDetailResponse extends BaseResponse {

	public CollegeLabDetailInfo data;

	public static class CollegeLabDetailInfo extends BaseData {

		public String facePhoto;
		public String labDesc;
		public String labName;
		public String shareUrl;
		public String shareTitle;
		public String shareContent;
		public String shareImg;
	}
}
