/*
 * Response wrapper listing experts, each with a photo, name, location, type, unit, subject and
 * user id.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class ExpertListResponse extends BaseResponse {

	public ArrayList<ExpertList> data;

	public static class ExpertList extends BaseData {

		public String facePhoto;
		/**
		 * Integer flag; it reads 0 for any entry where it was never set.
		 */
		public int isHaveVideoDock;
		public String showName;
		public String city;
		public String area;
		public int expertType;
		public String unit;
		public String subject;
		public String userId;
		public String province;
	}

	
}
