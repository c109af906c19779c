/*
 * Carries a list of ResExpertInfo entries in data, null until assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.ResExpertInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class ResExpertResponse extends BaseResponse{

	public ArrayList<ResExpertInfo> data;
}
