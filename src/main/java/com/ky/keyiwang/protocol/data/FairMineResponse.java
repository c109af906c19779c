/*
 * Response wrapper adding a list of FairAbsInfo, not the FairAbsInfoNew used by the other fair
 * lists.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.FairAbsInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class FairMineResponse extends BaseResponse{
	private static final long serialVersionUID = 8880798614734750414L;
	
	public ArrayList<FairAbsInfo> data;

}
