/*
 * Response carrying a list of ChannelInfo entries, each a channel key, a name and an int count.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class GetMyCollectKindListResponse extends BaseResponse {
	
	public ArrayList<ChannelInfo> data;
	
	/**
	 * This is a non-static inner class, so it needs an enclosing response instance to be created.
	 */
	public class ChannelInfo extends BaseData{
		public String channel;
		public String name;
		public int count;
	}
}
