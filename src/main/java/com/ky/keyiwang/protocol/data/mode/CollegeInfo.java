/*
 * College record with names, location and counts. tecNum, expertNum and labNum are Strings that
 * need parsing before arithmetic, and the record carries both userId and collegeUserId with
 * nothing here relating them.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 类描述：    高校
 */
public class CollegeInfo extends BaseData {
        public String userId;
        public String collegeName;
        public String province;
        public String city;
        public String subject;
        public String facePhoto;
        public String tecNum;
        public String expertNum;
        public String labNum;
        public String collegeUserId;
        public String channelId;
        public String channelUserId;
        public String yunId;
}
