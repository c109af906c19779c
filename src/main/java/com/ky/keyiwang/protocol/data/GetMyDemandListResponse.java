/*
 * Response carrying a list of MyDemandInfo entries in data; the list is null until it is assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.MyDemandInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class GetMyDemandListResponse extends BaseResponse {

    public ArrayList<MyDemandInfo> data;

}
