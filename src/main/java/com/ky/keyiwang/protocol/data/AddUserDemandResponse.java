/*
 * Response wrapper carrying one integer id.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 添加需求接口
 */
public class AddUserDemandResponse extends BaseResponse {

	public AddUserDemandInfor data;

	/**
	 * Non-static inner class, so creating one needs an enclosing response instance.
	 */
	public class AddUserDemandInfor extends BaseData{
		
		public int id;
	}
}
