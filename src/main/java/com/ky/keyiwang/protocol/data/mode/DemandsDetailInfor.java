/*
 * Demand detail whose id is a String, unlike the int id of DemandDetailInfo and
 * DemandListInfoForInside, so ids can't be compared across these types without conversion;
 * demandtype and demandstatus are int codes.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class DemandsDetailInfor extends BaseData {

    public String id;
    public String demandname;
    public String city;
    public String province;
    public String hangyetext;
    public String money;
    public int demandtype;
    public String demandtypename;
    public String descript;
    public String username;
    public String contactName;
    public String unit;
    public String url;
    public int demandstatus;
    public String shareTitle;
    public String shareContent;
    public String shareUrl;
    public String shareImg;
}
