/*
 * Carries a list of PolicyInfor entries in data; the field is null until assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.PolicyInfor;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

/**
 * 科疗资讯列表
 */
public class InformationCentreResponse extends BaseResponse{
	
	public ArrayList<PolicyInfor> data;
}
