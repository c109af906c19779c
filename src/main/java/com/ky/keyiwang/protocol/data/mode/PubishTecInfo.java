/*
 * Collects one technology record's input values. Every list and the TecPicInfo holder are created
 * up front, so none starts null. The Strings start empty, and ispatent, mature and ID start at -1.
 * toString prints the fields for inspection.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class PubishTecInfo extends BaseData {
    public String tecname = "";// 技术名称
    public int ispatent = -1;// 专利类型
    /**
     * Each list starts as an empty ArrayList. Callers can add to it at once, and toString prints
     * [] rather than null.
     */
    public ArrayList<TecCategoryInfo> tecCategoryList = new ArrayList<>();// 技术分类
    public ArrayList<TecPatentInfo> tecPatentList = new ArrayList<>();// 专利列表
    public String descript = "";// 简介
    public ArrayList<TransferTypeInfo> transferTypeList = new ArrayList<>();  // 转让类型
    public ArrayList<TecPicInfo> tecfilelist = new ArrayList<>();// 技术文件url
    public String tecfilenamelist = ""; // 附件名称
    /**
     * Starts as a fresh TecPicInfo rather than null, so its url can be set without creating the
     * holder first.
     */
    public TecPicInfo pinggufileurl = new TecPicInfo();  //评估报告文件 返回的数据url
    public String pinggufilename = ""; //评估报告文件 返回的数据 名字
    /**
     * ispatent, mature and ID start at -1, while isdraft starts at 0. A fresh instance therefore
     * prints ispatent=-1, mature=-1, ID=-1, isdraft=0.
     */
    public int mature = -1;  // 成熟阶段
    public ArrayList<TecPicInfo> mfilelist = new ArrayList<>();//成熟阶段附件url
    public String mfilenamelist = "";  // 成熟阶段附件名称
    public String companyname = "";// 公司名称
    public String truename = "";// 联系人姓名

    public String email = "";// 邮箱

    public String province = "";
    public String city = "";
    public String area = "";

    public int ID = -1;// 技术id
    public int isdraft = 0;


    @Override
    public String toString() {
        // Fields appear in declaration order, with email left out. Lists print through
        // ArrayList.toString: a fresh instance shows tecCategoryList=[], while tecfilelist and
        // mfilelist are wrapped in quotes as '[]'.
        return "PubishTecInfo{" +
                "tecname='" + tecname + '\'' +
                ", ispatent=" + ispatent +
                ", tecCategoryList=" + tecCategoryList +
                ", tecPatentList=" + tecPatentList +
                ", descript='" + descript + '\'' +
                ", transferTypeList=" + transferTypeList +
                ", tecfilelist='" + tecfilelist + '\'' +
                ", tecfilenamelist='" + tecfilenamelist + '\'' +
                ", pinggufileurl='" + pinggufileurl + '\'' +
                ", pinggufilename='" + pinggufilename + '\'' +
                ", mature=" + mature +
                ", mfilelist='" + mfilelist + '\'' +
                ", mfilenamelist='" + mfilenamelist + '\'' +
                ", companyname='" + companyname + '\'' +
                ", truename='" + truename + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", area='" + area + '\'' +
                ", ID=" + ID +
                ", isdraft=" + isdraft +
                '}';
    }
}
