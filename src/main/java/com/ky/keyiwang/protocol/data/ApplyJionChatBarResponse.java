/*
 * Response wrapper whose payload reports a single integer apply state.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

public class ApplyJionChatBarResponse extends BaseResponse{

	private static final long serialVersionUID = -7985706618093473479L;
	public ApplyJionChatBar data;
	
	public static class  ApplyJionChatBar extends BaseData{

		/**
		 * Versions the nested payload separately from the outer response.
		 */
		private static final long serialVersionUID = 3635758205830030667L;
		/**
		 * 申请状态
		 */
		public int applyState;
	}
}
