/*
 * Chat group record with location, kind, QR code, member count and the viewer's identity, plus
 * String constants for the identity codes.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 类描述： 微局
 */
public class HotBar extends BaseData {


    /**
     * identity is a String, so test it with IDENTITY_MEMBER.equals(identity) and the like, not
     * with ==.
     */
    public static final String IDENTITY_VISITOR = "1";
    public static final String IDENTITY_MEMBER = "2";
    public static final String IDENTITY_MANAGER = "3";

   // identity 	身份 		1：游客 2：群成员 3：管理员
    public String identity;
    public String facePhoto;
    /**
     * istop and valid are int flags, not booleans, and read 0 until assigned.
     */
    public int istop;
    public String kindName;
    public String area;
    public int valid;
    public int kind;
    public String qrCode;
    public String province;
    public String city;
    public int id;
    public String chatNo;
    public String introduction;
    public String createTime;
    public String name;
    public String finalTime;
    public int persons;
    public String userId;
}
