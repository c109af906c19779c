/*
 * Response carrying a list of ProjectInfo summaries; the list is null until it is assigned.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class GetProjectListResponse extends BaseResponse {

    public ArrayList<ProjectInfo> data;

    public static class ProjectInfo extends BaseData {
        /**
         * id is an int here but a String in ProjectDetailInfo, so passing a summary id to detail
         * code needs a conversion.
         */
        public int id;
        public String name;
        public String maturity ;
        public String transferType;
        public String patentType;
        public String industryTypeDesc;
        public String transferMoney;
    }
}
