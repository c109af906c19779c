/*
 * Response wrapper adding a list of PolicyInforChange entries, null until assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.PolicyInforChange;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class ChangePolicyResponse extends BaseResponse{

	public ArrayList<PolicyInforChange> data;
	
}
