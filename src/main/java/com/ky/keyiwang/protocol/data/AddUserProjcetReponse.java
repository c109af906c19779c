/*
 * Response wrapper whose static nested payload holds one integer id, which defaults to 0 when
 * unset.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 添加我的项目接口
 */
public class AddUserProjcetReponse extends BaseResponse{

	public AddUserProjcet data;
	
	public static class AddUserProjcet extends BaseData{

		public int id;
	}
}
