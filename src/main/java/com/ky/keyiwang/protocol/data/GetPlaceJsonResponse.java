/*
 * Response carrying a list of ProvinceInfo entries in data; the list is null until it is assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.ProvinceInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class GetPlaceJsonResponse extends BaseResponse {


    public ArrayList<ProvinceInfo> data;

}
