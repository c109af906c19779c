/*
 * Demand list entry with a title, a price held as a String, location, industry and an int
 * demandType, plus the channelId, channelUserId and yunId trio.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class DemandInfo extends BaseData {

    public String title;

    public int id;

    public String price;

    public String province;

    public String city;

    public String investtypename;

    public int demandType;

    public String hangye;
    public String channelId;
    public String channelUserId;
    public String yunId;
}
