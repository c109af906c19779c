/*
 * Latest-activity entry with title, sponsor, begin time and image held as Strings, and an int
 * actionState alongside its actionStateDesc text.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 类描述：    科淘会 首页 最新活动
 */
public class KeTaoHomeActionInfor extends BaseData {


    public String actionTitle;
    public String actionSponsor;
    public String actionBeginTime;
    public String actionStateDesc;
    public String actionImg;
    public int actionId;
    public int actionState;
}
