/*
 * Response wrapper adding a list of DemandInfo entries, null until assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.DemandInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class ChangeDemandResponse extends BaseResponse {

	public ArrayList<DemandInfo> data;


}
