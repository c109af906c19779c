/*
 * Carries a list of LiveInfo entries in data, null until assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.LiveInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class LiveInfoResponse extends BaseResponse{

	public ArrayList<LiveInfo> data;	//现场成果介绍列表
}
