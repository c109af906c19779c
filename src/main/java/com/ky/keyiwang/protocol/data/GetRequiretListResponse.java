/*
 * Response carrying a list of requirement summaries. Each has an id, the owner, a name, location,
 * unit, the investment type and amount as text, a contact and a description.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class GetRequiretListResponse extends BaseResponse {

    public ArrayList<RequireSearchResultListInfo> data;

    public static class RequireSearchResultListInfo extends BaseData {
        /**
         * The summary has an int id, while RequireDetailInfo in GetRequireDetailResponse declares
         * no id field.
         */
        public int id;
        public String userId;
        public String showName;
        public String name;
        public String province;
        public String city;
        public String area;
        public String unit ;
        public String investType ;
        public String investMoney ;
        public String contact;
        public String descript ;

    }

}
