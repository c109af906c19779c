/*
 * One flat record whose many public fields sit side by side, such as tecname, eName, demandname,
 * patentName and companyName. The ints read 0 and the Strings read null until assigned.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class SearchInfo extends BaseData {


    public String companyName;

    /**
     * ID and id are two distinct Java fields because names are case-sensitive; a value in one is
     * not reflected in the other.
     */
    public int ID;
    public int id;
    public String username;
    public String tecname;
    public String hangye;   //所属行业
    public String hangyetext;
    public String mature;   //成熟度


    public int expertType;//专家的type
    public String expertUserId;//专家的UserID
    public String province; //省
    public int eId;
    public int flowerNum;
    public String product;
    public String sponsor;
    public String patentName;
    public String subject;
    public String maturityDesc;
    public String eName;
    public String eLogo;
    public String tecNum;
    public String expertNum;
    public String price;
    public String labNum;
    /**
     * eStatus is an int here, while KeYiActionListInfor declares eStatus as a String.
     */
    public int eStatus;
    public String collegeName;
    public String time;
    public String eTime;
    public String money;
    public String demandname;
    public String city;
    public String image;// 图片
    public String tags;
    public String pics;
    public String pic;
    public String transferTypeDesc;
    public String patentTypeDesc;
    public int demandType;//需求类型
    /**
     * Defaults to 0, the first of the listed codes, so an unassigned instance cannot be told apart
     * from one holding that status.
     */
    public int demandstatus;//需求状态 //0=待审，1=审核中，2=上架，3=拒绝，4=违约
    public String demandtypename;//例如: 资金需求

    public String collegeUserId;
    public String patenttype;//专利类型
    public String place;
    public String serviceRecom;
    public String source;
    public String facePhoto;
    public String showName;
    public int joinNum;
    public int congratulationNum;
    public int viptype;//: 用户是否是会员
    public String summary;
    public String title;
}
