/*
 * Response wrapper whose nested payload carries a single integer id, which reads 0 if it is never
 * set.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 添加产品返回Response
 */
public class AddProductResponse extends BaseResponse{

	public AddProductInfo data;
	
	public static class AddProductInfo extends BaseData{

		public int id;
	}
	
}
