/*
 * Carries a list of TribeTopicData in data; TribeAllInfo separately holds one total topic count.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class TribeListResponse extends BaseResponse{
	
	public ArrayList<TribeTopicData> data;
	
	public static class TribeAllInfo extends BaseData{
		public int topicSum;//全部话题数量
	}

}
