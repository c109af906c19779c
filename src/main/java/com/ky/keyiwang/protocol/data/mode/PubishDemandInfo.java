/*
 * Holds one demand record's input values. Most Strings start as empty strings, while deadline and
 * intentionunit start null. Every int except id starts at 0.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class PubishDemandInfo extends BaseData {
    /**
     * Starts at -1 rather than 0, so a fresh instance carries -1 until an existing id is written
     * in.
     */
    public int id = -1; // 修改时必填

    /**
     * Left at 0 by default, which by the mapping in its comment means not a draft until it is set
     * to 1.
     */
    public int isDraft; // 是否保存草稿 是： 1  1=是，0=否
    public int publicType;
    public String demandname = "";
    public String hangyes = "";
    public String hangyestr = "";
    public String desc = "";
    public int demandtype;
    public String demandtag = "";
    public String demandcontact = "";
    public String demandcontactmobile = "";
    public String demandcompanyname = "";
    public String inputbudget = "";
    public String deadline;
    public int deadlinetype;
    public int partner;
    public int partnerdistance;
    public String intentionunit;
    public int cooperation;
    public String detail1 = "";
    public String detail2 = "";
    public String detail3 = "";
    public String detail4 = "";
    public String truename = "";
    public String email = "";
    public String companyname = "";
    public String post = "";
    public String province = ""; // 省
    public String city = ""; // 市
    public String area = "";// 区
}
