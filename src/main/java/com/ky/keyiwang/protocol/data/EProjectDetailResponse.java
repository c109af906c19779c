/*
 * Response wrapper carrying one project's text, picture list, price range and several
 * integer-coded type fields.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class EProjectDetailResponse extends BaseResponse {

	public EProjectDetail data;

	public static class EProjectDetail extends BaseData {

		public String descript;
		public ArrayList<String> pics;
		public int maturity;
		/**
		 * Prices are doubles here, unlike the int price fields in AllSearchResponse.
		 */
		public double maxPrice;
		public double minPrice;
		public String patentNo;
		public int patentType;
		public int industryType;
		public int transferType;
		public String title;
		public String userId;
	}

}
