/*
 * Holds one information item in data, with every field kept as a String, even the browse count,
 * plus a separate set of share fields.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

public class InformationDetailResponse  extends BaseResponse{
	public InformationDetailInfor data;
	
	public static class InformationDetailInfor extends BaseData{
		public String title;
		public String time;
		public String content;
		public String summary;
		public String shareContent;
		public String url;
		public String source;
		public String shareTitle;
		public String shareUrl;
		public String shareImg;
		public String browseNum;
	}
}
