/*
 * Response carrying a list of ExpertListInfoForInside entries in data; the list is null until it
 * is assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.ExpertListInfoForInside;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class GetExpertListForInsideResponse extends BaseResponse {
    public ArrayList<ExpertListInfoForInside> data;
}
