/*
 * List entry for experts with an int ID and display Strings; fields of the same names also appear
 * in ExpertDetailInfoForInside.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 类描述：    内网版--专家列表
 */
public class ExpertListInfoForInside extends BaseData {
    public int ID;
    public String companyname;
    public String facephoto;
    public String place;
    public String post;
    public String subject;
    public String teamname;
    public String teamphoto;
    public String title;
    public String truename;
}
