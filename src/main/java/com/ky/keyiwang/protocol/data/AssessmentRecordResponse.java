/*
 * Response wrapper adding a list of AssessmentRecordInfo entries, which stays null until assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.AssessmentRecordInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

/**
 * 估价记录接口
 */
public class AssessmentRecordResponse extends BaseResponse{

	public ArrayList<AssessmentRecordInfo> data;
}
