/*
 * Response carrying a list of LastTalkListInfo entries in data; the list is null until it is
 * assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.LastTalkListInfo;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class GetLastTalkResponse extends BaseResponse {

    public ArrayList<LastTalkListInfo> data;
}
