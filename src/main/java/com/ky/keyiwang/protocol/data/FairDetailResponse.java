/*
 * Response wrapper carrying one fair's identity, status, sponsors, counters, summary, target,
 * industry list and share fields. Industry entries use the nested IndustryTypeInfo, which pairs an
 * id with a name.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class FairDetailResponse extends BaseResponse {

	public FairDetail data;

	public static class FairDetail extends BaseData {

		public String eLogo;
		public int eId;
		public String eName;
		public int eStatus;
		public int signState;
		public String eStatusDesc;
		public String eTime;
		public String co_sponsor;//协作单位
		public int congratulationNum;// 祝贺数
		public int flowerNum;
		public int presentNum;
		/**
		 * Held as plain Strings, not as typed entries like industryType.
		 */
		public ArrayList<String> coopcallege;//合作院校
		public String sponsor;//主办方
		/**
		 * The numeric counters are ints and read 0 when unset, so a 0 cannot be told apart from a
		 * missing value.
		 */
		public int collegeProjectNum;
		public int demandNum;
		public int matchNum;
		public int patentProjectNum;
		public int joinNum;
		public int investDemandNum;
		public int problemDemandNum;
		public int projectNum;
		public int successNum;
		public int  produceNum;
		public String summary;
		public String target;//参展目标
		public ArrayList<IndustryTypeInfo> industryType;//展会行业
		public String shareUrl;
		public String shareTitle;
		public String shareContent;
		public String shareImg;
		public String url;
	}
	
	public static class IndustryTypeInfo extends BaseData{
		
		public int id;
		public String name;
	}

}
