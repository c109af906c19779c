/*
 * Response carrying a list of ExhVideoDockInfo entries in data; the list is null until it is
 * assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.ExhVideoDockInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class GetExhVideoDockListResponse extends BaseResponse {

    public ArrayList<ExhVideoDockInfo> data;

}
