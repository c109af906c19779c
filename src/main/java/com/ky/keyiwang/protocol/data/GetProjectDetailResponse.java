/*
 * Response whose data is one ProjectDetailInfo. It holds identity and owner fields, the transfer
 * price and maturity as text, patent and industry descriptions, contact details, a talk permission
 * flag, a picture list and share fields.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.List;

public class GetProjectDetailResponse extends BaseResponse {

    public ProjectDetailInfo data;

    public static class ProjectDetailInfo extends BaseData {

        public String id;
        public String userId;
        public String showName;
        public String name;
        public String transferMoney;
        public String maturity ;
        public String patentType; //专利类型
        public String patentNo;//专利编号
        public String industryTypeDesc; //行业类型
        public String contact;//联系人
        public String companyName;//公司名称
        public String descript;//简介
        /**
         * This is an int, so a record where it was never set reads 0.
         */
        public int talkState;//是否允许交谈
        /**
         * The list is null until it is assigned, so readers must check for null before iterating.
         */
        public List<String> piclist;
        public String shareTitle;
        public String shareContent;
        public String shareUrl;
        public String shareImg;
        public String url;
    }
}
