/*
 * Response carrying a list of ExpertInfo records; GetAllExpertResponse reuses the same nested
 * class for its grouped lists.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class GetExpertInfoResponse extends BaseResponse {
    

    public ArrayList<ExpertInfo> data;

    public static class ExpertInfo extends BaseData{


        public String userId ;
        public String trueName ;
        public String trade;
        public String goodSubject ;
        public String facePhoto ;
        /**
         * This is an int field, so a record whose status was never set reads 0.
         */
        public int status;

    }
}
