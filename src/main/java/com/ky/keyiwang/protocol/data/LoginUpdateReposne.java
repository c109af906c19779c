/*
 * Response whose data carries one String field, useras, inside a LoginUpdate.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

public class LoginUpdateReposne extends BaseResponse{

	private static final long serialVersionUID = -7951888831116681461L;
	
	public LoginUpdate data;

	/**
	 * Non-static inner class, so each LoginUpdate instance is bound to an enclosing
	 * LoginUpdateReposne instance.
	 */
	public class LoginUpdate extends BaseData{

		private static final long serialVersionUID = 6329637933486077904L;
		
		public String useras;
	}
	
	
}
