/*
 * Response listing MyActionInfor entries, each with an int id, logo, name, time, an int audit
 * state and a reason text.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class MyActionResponse extends BaseResponse{
	/**
	 * Non-static inner class, so each instance needs an enclosing MyActionResponse.
	 */
	public class MyActionInfor extends BaseData{
		public int eId;
		public String eLogo;
		public String eName;
		public String eTime;
		public int auditState;
		public String reason;
	}
	
	public ArrayList<MyActionInfor> data;
}
