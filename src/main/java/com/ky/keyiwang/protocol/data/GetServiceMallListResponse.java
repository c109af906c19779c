/*
 * Response carrying a list of ServiceMallInfo entries; each entry holds a single TradingInfo
 * object made of a price string and a name.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class GetServiceMallListResponse extends BaseResponse{

	public ArrayList<ServiceMallInfo> data;

	public static class ServiceMallInfo extends BaseData{

		public int id;
		public String title;
		public String leixing;
		public String mature;
		public String username;
		public TradingInfo jiaoyifangshi;
	}

	 /**
	  * This has the same shape as GetUserTecListResponse.TransferInfo but is a separate class, so
	  * the two are not interchangeable.
	  */
	 public static class TradingInfo extends BaseData{

	 	public String price;
	 	public String name;
	 }
}
