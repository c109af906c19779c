package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class OfflineDetailInfo extends BaseData {
    /**
     * eId : 线下活动ID(关联字段)
     * eName : 线下活动名称
     * eTime : 线下活动时间
     * descript : 活动介绍
     * ePlace : {"province":"","city":"","area":"","street":""}
     * sponsor : 主办单位
     * conference : 联合会议
     * organizer : 承办单位
     * target : 目标人群
     * project : [{"title":"service","descript":"service","industryView":"service"},{"title":"service","descript":"service","industryView":"service"}]
     */

    public String eName;
    public String eTime;
    public String descript;
    /**
     * ePlace stays null until set, so read province, city, area or street only after a null check.
     */
    public PlaceInfo ePlace;
    public String sponsor;
    public String conference;
    public String organizer;
    public String target;
    /**
     * project may be null or empty; each entry carries title, descript and industryView.
     */
    public ArrayList<ProjectInfo> project;
    public String shareTitle;
    public String shareUrl;
    public String shareImg;
    public String shareContent;
    public String url;
    /**
     * 线下活动ID(关联字段)
     */
    public int eId;


    /**
     * A non-static inner class, so an instance can only be created with an enclosing
     * OfflineDetailInfo.
     */
    public class PlaceInfo extends BaseData {

        /**
         * province :
         * city :
         * area :
         * street :
         */

        public String province;
        public String city;
        public String area;
        public String street;
    }
    /**
     * Also non-static, with the same enclosing-instance rule as PlaceInfo.
     */
    public class ProjectInfo extends BaseData {

        /**
         * title : service
         * descript : service
         * industryView : service
         */

        public String title;
        public String descript;
        public String industryView;
    }
}
