/*
 * Response wrapper adding a list of FairAbsInfoNew entries and an integer total, as
 * ChangeActionResponse does.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.FairAbsInfoNew;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class FairAllSigningResponse extends BaseResponse{
	
	public int total;
	public ArrayList<FairAbsInfoNew> data;

}
