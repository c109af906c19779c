/*
 * Response carrying a list of NewestRecordInfo entries in data; the list is null until it is
 * assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.NewestRecordInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class GetNewestRecordResponse extends BaseResponse {

    public ArrayList<NewestRecordInfo> data;

}
