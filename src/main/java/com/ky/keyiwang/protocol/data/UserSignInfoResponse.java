/*
 * Response whose single UserSignInfo payload holds profile text, contact details, a video-dock
 * schedule and four lists of related items. The other three static nested classes serve as element
 * types for those lists.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.keyiwang.protocol.data.mode.ProductInfo;
import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * 类描述：企业用户签到信息
 */
public class UserSignInfoResponse extends BaseResponse {

    public UserSignInfo data;

    public static class UserSignInfo extends BaseData {
        public String userId;
        public String companyName;
        public String subject;
        public String introduction;
        public String research;
        public String cases;
        public String facePhoto;
        public String logo;
        public String email;
        public String mobile;
        public String contact;
        public int source;
        /**
         * isOpenVideoDock is an int, not a boolean, and reads 0 until assigned.
         */
        public int isOpenVideoDock;
        public String videoDockTitle;
        public String videoDockContent;
        /**
         * The begin and end times are plain Strings, and nothing here parses or checks them.
         */
        public String videoDockBeginTime;
        public String videoDockEndTime;
        public String descript;
        public String post;
        public String expertSubject;
        /**
         * Unlike the other String fields, province, city and area start as empty strings, so code
         * that reads them before assignment gets "" rather than null.
         */
        public String province = "";
        public String city = "";
        public String area = "";
        public int isMatch;
        public String beginTime;
        public String endTime;
        public int signType;
        public ArrayList<ProductInfo> productList;
        public ArrayList<RequireInfo> demandList;
        public ArrayList<ProjectInfo> projectList;
        /**
         * Three types here share the name industryType: a list of IndustryType objects on
         * UserSignInfo, an int on ProjectInfo and a list of Strings on RequireInfo. Code that
         * moves data between them must convert.
         */
        public ArrayList<IndustryType> industryType;
    }


    public static class IndustryType extends BaseData {
        public int id;
        public String name;
    }

    /**
     * Inherits every field of ActionProjectData and adds two ints, so a ProjectInfo can be used
     * wherever an ActionProjectData is expected.
     */
    public static class ProjectInfo extends ActionProjectData {
        public int industryType;
        public int isTec;

    }

    public static class RequireInfo extends BaseData {
        public int id;
        public String title;
        public ArrayList<String> industryType;
    }


}
