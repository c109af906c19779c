/*
 * Slimmer event record that keeps FairAbsInfo's core fields under the same names, adds eStatusDesc
 * text and drops type, trade and url; its counters have no initializers.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 类描述：    活动信息
 */
public class FairAbsInfoNew extends BaseData {
    public int eId;
    public String eName;
    public String eTime;
    public int eStatus;
    public String eStatusDesc;
    public String sponsor;
    public int joinNum;
    public int flowerNum;
    public int congratulationNum;
    public String eLogo;
    public String channelId;
    public String channelUserId;
    public String yunId;
}
