/*
 * Response carrying one int id inside a non-static inner PublishTec object.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

public class PublishTecResponse extends BaseResponse{

	public PublishTec data;	//返回信息
	
	public class PublishTec extends BaseData{
		
		public int id;

	}
}
