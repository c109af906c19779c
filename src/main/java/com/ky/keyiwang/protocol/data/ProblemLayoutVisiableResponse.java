package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

public class ProblemLayoutVisiableResponse extends BaseResponse{

	public ProblemLayoutVisiable data;
	
	/**
	 * isOpened is an int flag, not a boolean.
	 */
	public static class ProblemLayoutVisiable extends BaseData{
		
		public int isOpened;
	}
}
