/*
 * Response carrying a list of DemandListInfoForInside entries in data; the list is null until it
 * is assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.DemandListInfoForInside;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class GetDemandListForInsideResponse extends BaseResponse {
    public ArrayList<DemandListInfoForInside> data;
}
