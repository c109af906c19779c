/*
 * Response wrapper adding a list of CollegeInfo entries, null until assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.CollegeInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class ChangeCollegeResponse extends BaseResponse{

	public ArrayList<CollegeInfo> data;
	
}
