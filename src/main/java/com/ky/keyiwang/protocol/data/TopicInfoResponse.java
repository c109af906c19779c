package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class TopicInfoResponse extends BaseResponse{

	public ArrayList<AllSearchResponse.TopicInfo> data;
}
