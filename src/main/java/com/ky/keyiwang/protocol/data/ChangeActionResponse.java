/*
 * Response wrapper adding a list of FairAbsInfoNew entries plus an integer total beside it.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.FairAbsInfoNew;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class ChangeActionResponse extends BaseResponse {
	
	public ArrayList<FairAbsInfoNew> data;
	public int total;

}
