/*
 * Response whose data is a BaseInfo record. It holds ids, a token, contact details, a photo, an
 * auth flag, a group, a chat password, names, location, unit data and sex.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

public class GetUserInfoResponse extends BaseResponse {

    public BaseInfo data;

    public static class BaseInfo extends BaseData {
        public String kybUid ;
        public String token ;
        public String userId;
        public String mobile ;
        public String facePhoto ;
        /**
         * This is a boolean, so it is false when never set, which looks the same as an explicit
         * false.
         */
        public boolean isAuth;
        public String useras;
        public String groupId;
        public String huanPwd; //环信密码
        public String trueName;
        public String contactName;
        public String showName;
        public int userasUnit;
        public String email;
        public String province;
        public String city;
        public String area;
        public String unit;
        public int unitScale;
        public int sex;  //性别
        public String ownerUnit;
        /**
         * This sits inside data alongside the profile fields and reads 0 when it was never set.
         */
        public int errorno ;
    }
}
