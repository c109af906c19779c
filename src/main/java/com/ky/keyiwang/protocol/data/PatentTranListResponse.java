package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.PatentInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

/**
 * 专利列表信息
 */
public class PatentTranListResponse extends BaseResponse{

	/**
	 * A list of PatentInfo entries; it is null until assigned.
	 */
	public ArrayList<PatentInfo> data;
}
