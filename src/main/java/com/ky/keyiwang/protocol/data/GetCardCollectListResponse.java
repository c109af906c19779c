/*
 * Response carrying a list of CardCollectListInfo entries in data; the list is null until it is
 * assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.CardCollectListInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class GetCardCollectListResponse extends BaseResponse {

    public ArrayList<CardCollectListInfo> data;

}
