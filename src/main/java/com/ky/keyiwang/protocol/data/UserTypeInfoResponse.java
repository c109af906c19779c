/*
 * Response carrying one flat user-profile record that mixes identity, contact, location, education
 * and expertise fields, almost all of them Strings.
 */
package com.ky.keyiwang.protocol.data;

import com.ky.syntask.protocol.data.BaseResponse;
import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 类描述：  用户类别信息
 */
public class UserTypeInfoResponse extends BaseResponse {
    public UserTypeInfo data;

    public static class UserTypeInfo extends BaseData {
        public String userId;
        public String facePhoto;
        public String useras;
        public String mobile;
        public String email;
        public String education;
        public String province;
        public String city;
        public String area;
        public String sex;
        public String unitType;
        public String unit;
        public String higherLevelTalent;
        public String trueName;
        public String post;
        public String trade;
        public String subject;
        public String explevel;
        /**
         * experience and grade are ints while explevel and expname are Strings; an unset int reads
         * 0, which can't be told apart from a real zero.
         */
        public int experience;
        public String expname;
        public int grade;
        public String goodSubject;
        public String goodAbility;
        public String scope;
        /**
         * tecPersonCount is a String, so it must be parsed before any arithmetic.
         */
        public String tecPersonCount;
        public String department;
        public String collegeProperty;
        public String mainDomain;
        public String huanPwd;
        public int followCount;
        public String showName;
        /**
         * isAuth is an int flag here, whereas CardCollectListInfo keeps isAuth as a boolean, so
         * values copied between them need converting.
         */
        public int isAuth;
    }

}
