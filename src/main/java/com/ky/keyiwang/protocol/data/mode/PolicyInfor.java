/*
 * The same five fields as PolicyInforChange, plus channelId, channelUserId and yunId, which
 * ResExpertInfo also declares.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class PolicyInfor extends BaseData {


    public int id;
    public String title;
    public String source;
    public String pics;
    public String time;  //发布时间

    public String channelId;//环信id

    public String channelUserId;//环信专家咨询id

    public String yunId;

}
