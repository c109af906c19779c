/*
 * Response carrying a list of CardRecordListInfo entries in data; the list is null until it is
 * assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.CardRecordListInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class GetCardRecordListResponse extends BaseResponse {

    public ArrayList<CardRecordListInfo> data;

}
