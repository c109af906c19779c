/*
 * Response carrying a list of MyTecInfo entries; the list is null until it is assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.MyTecInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class GetMyTecListResponse extends BaseResponse {

    public ArrayList<MyTecInfo> data;

}
