/*
 * Demand detail record with contact, budget, industry, technical description and share fields.
 * Several codes are ints (confidentiality, demandtype, deadlinetype, cooperation, partner,
 * partnerdistance) with no constants defined here, while inputbudget is a String.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/** 企业需求详情数据
 */
public class DemandDetailInfo extends BaseData {

    public int id;
    public int confidentiality;
    public String city;
    public String province;
    public String demandname;
    public String area;
    public String deadline;
    public int demandtype;
    public int deadlinetype;
    public String demandcontact;
    public int cooperation;
    public String demandcontactmobile;
    public String email;
    public String inputbudget;
    /**
     * hangyetext and hangyes are two separate Strings, and nothing in this class keeps them
     * consistent.
     */
    public String hangyetext;
    public String hangyes;
    public String intentionunit;
    public String technicaloverview;
    public String specificindicators;
    public String solveproblem;
    public String presolveproblem;
    public String demandcompanyname;
    public String desc;
    public String url;
    public int partner;
    public String demandtag;
    public int partnerdistance;
    public String announcername;
    public String companyname;
    public String post;
    /**
     * The four share fields are plain Strings that are not derived from any other field here.
     */
    public String shareTitle;
    public String shareContent;
    public String shareUrl;
    public String shareImg;
}
