/*
 * Response whose data is one RequireDetailInfo. It holds location, the owner, the name, the
 * investment type and amount, the cooperation period, contact details, industry labels, an end
 * time, a photo, a talk flag and share fields.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.List;

public class GetRequireDetailResponse extends BaseResponse {
    


    public RequireDetailInfo data;

    public static class RequireDetailInfo extends BaseData{

        public String province;
        public String city;
        public String userId;
        public String showName ;
        public String area;
        public String name;
        public String investType ;
        /**
         * investMoney is a double here but a String in GetRequiretListResponse, so moving values
         * between the two needs a conversion.
         */
        public double investMoney ;
        public String cycle ;//合作时间
        public String contact ;  //联系人
        public String companyName ;//公司名
        public String descript ; //简介
        /**
         * This is a list of strings here, whereas GetProjectDetailResponse keeps industryTypeDesc
         * as one String.
         */
        public List<String> industryTypeDesc; //行业类型
        public String endTime ; //截止时间
        public String facePhoto ;  //头像
        public int talkState;//是否允许交谈
        public String shareTitle;
        public String shareContent;
        public String shareUrl;
        public String shareImg;
        public String url;
    }
}
