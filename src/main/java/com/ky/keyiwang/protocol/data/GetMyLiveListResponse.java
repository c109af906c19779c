/*
 * Response carrying a list of KeyiLiveInfo entries in data; the list is null until it is assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.KeyiLiveInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class GetMyLiveListResponse extends BaseResponse {

    public ArrayList<KeyiLiveInfo> data;

}
