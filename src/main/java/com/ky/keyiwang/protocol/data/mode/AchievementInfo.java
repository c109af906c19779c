/*
 * Achievement list entry with an int id, a title, three descriptive text fields, a location and
 * the channelId, channelUserId and yunId trio that several other records here also carry.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class AchievementInfo extends BaseData {
    public int id;
    public String channelId;
    public String channelUserId;
    public String yunId;
    public String title;
    public String transferTypeDesc;
    public String maturityDesc;
    public String patentTypeDesc;
    public String province;
    public String city;
}
