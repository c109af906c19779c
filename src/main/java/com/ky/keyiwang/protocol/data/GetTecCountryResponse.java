/*
 * Response whose data is a plain list of strings, which is null until it is assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;

import java.util.ArrayList;

public class GetTecCountryResponse extends BaseResponse {

    public ArrayList<String> data;

}
