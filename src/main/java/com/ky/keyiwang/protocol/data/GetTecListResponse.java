/*
 * Response carrying a list of TecListInfo entries; the list is null until it is assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.TecListInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class GetTecListResponse extends BaseResponse {

    public ArrayList<TecListInfo> data;

}
