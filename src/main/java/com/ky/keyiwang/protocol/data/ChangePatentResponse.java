/*
 * Response wrapper adding a list of PatentInfo entries, null until assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.PatentInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class ChangePatentResponse extends BaseResponse{

	public ArrayList<PatentInfo> data;

}
