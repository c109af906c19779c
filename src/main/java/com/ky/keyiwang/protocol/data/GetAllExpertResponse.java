/*
 * Response carrying a list of groups; each group pairs a trade string with its own list of expert
 * entries.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class GetAllExpertResponse extends BaseResponse {

    public ArrayList<ExpertListInfo> data;

    public static class ExpertListInfo extends BaseData{

        /**
         * Reuses GetExpertInfoResponse.ExpertInfo, so changing that class also changes the shape
         * of these groups.
         */
        public ArrayList<GetExpertInfoResponse.ExpertInfo> data;


        public String trade;
    }

}
