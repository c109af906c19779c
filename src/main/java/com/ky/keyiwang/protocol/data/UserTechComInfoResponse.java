/*
 * Response whose payload describes one technology item: owner, title, description, share fields,
 * two boolean flags and a list of pictures, each picture a url and name pair.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

/**
 * 类描述： 科学家科技信息
 */
public class UserTechComInfoResponse extends BaseResponse {
    public UserTechComInfo data;

    /**
     * UserTechComInfo and SimplePicInfo are inner (non-static) classes, so creating either one
     * requires an existing UserTechComInfoResponse instance.
     */
    public class UserTechComInfo extends BaseData {

        public String userId;
        public boolean isCollect;
        public String title;
        public String showName;
        public boolean isZan;
        public String descript;
        public ArrayList<SimplePicInfo> picList;
        public String shareUrl;
        public String shareTitle;
        public String shareContent;
        public String shareImg;
    }

    public class SimplePicInfo extends BaseData {

        public String url;
        public String name;
    }
}
