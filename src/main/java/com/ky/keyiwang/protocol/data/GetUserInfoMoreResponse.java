/*
 * Response whose data is a UserMoreInfo record of profile fields.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

public class GetUserInfoMoreResponse extends BaseResponse {


    public UserMoreInfo data;

    /**
     * This is a non-static inner class; its int fields, such as education and unitScale, read 0
     * when they were never set.
     */
    public class UserMoreInfo extends BaseData {

        public int tecPersonCount;
        public String title;
        public String college;
        public int education;
        public String field;
        public String subject;
        public String unit;
        public int unitScale;

    }
}
