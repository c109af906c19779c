/*
 * Demand list entry with an int demandstatus, money held as a String, and tags packed into a
 * single String rather than a list.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 类描述：    内网版--需求列表
 */
public class DemandListInfoForInside extends BaseData {
    public String city;
    public String demandname;
    public int demandstatus;
    public String demandtypename;
    public String hangyetext;
    public int id;
    public String money;
    public String province;
    public String tags;
}
