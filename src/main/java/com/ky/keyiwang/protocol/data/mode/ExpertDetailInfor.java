/*
 * Expert detail record made only of Strings: profile text, location, join time, share fields and a
 * url. Because none is numeric or a date, joinTime and the rest need parsing for any typed use.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/** 专家信息数据  for   【专家详细信息】
 */
public class ExpertDetailInfor extends BaseData {

    public String subject;
    public String unit;
    public String cases;
    public String sysPubPhoto;
    public String field;
    public String province;
    public String city;
    public String introduction;
    /**
     * expertUserId is the only id field in this record.
     */
    public String expertUserId;
    public String facePhoto;
    public String university;
    public String education;
    public String achievement;
    public String joinTime;
    public String showName;
    public String shareTitle;
    public String shareContent;
    public String shareUrl;
    public String shareImg;
    public String url;
}
