/*
 * Response carrying a list of IndustryInfo pairs, each an int id and a name; an id that was never
 * set reads 0.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class GetIndustryResponse extends BaseResponse {

    public ArrayList<IndustryInfo> data;

    public static class IndustryInfo extends BaseData {

        public int id;
        public String name;
    }
}
