/*
 * Response carrying the int id of a published demand inside a PublishDemand object.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

public class PublishDemandResponse extends BaseResponse{

	public PublishDemand data;	//返回信息
	
	public class PublishDemand extends BaseData{
		
		public int id;	//项目id

	}
}
