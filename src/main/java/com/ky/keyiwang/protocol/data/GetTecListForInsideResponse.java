/*
 * Response carrying a list of TecListInfoForInside entries in data; the list is null until it is
 * assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.TecListInfoForInside;
import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class GetTecListForInsideResponse extends BaseResponse {

    public ArrayList<TecListInfoForInside> data;
}
