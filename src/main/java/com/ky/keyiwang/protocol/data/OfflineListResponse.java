/*
 * Carries a list of FairAbsInfoNew entries in data; the field is null until assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.FairAbsInfoNew;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

/**
 * 获取线下活动列表
 */
public class OfflineListResponse extends BaseResponse{

	public ArrayList<FairAbsInfoNew> data;	//返回信息
}
