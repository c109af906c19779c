/*
 * Holds one result's descriptive, location, price and share values, plus a list of picture
 * strings. id is the only int field.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.List;

public class ResultDetailInfor extends BaseData {

    public String shareImg;

    public String shareTitle;
    /**
     * 产业类型描述
     */
    public String industryTypeDesc;

    /**
     * id：ID
     * title：标题
     * maturityDesc:成熟度
     * <p/>
     * price：估价
     * transferTypeDesc:转让类型
     * patentNo:专利数
     * patentTypeDesc:专利类型
     * url:H5链接
     * <p/>
     * shareTitle":title,
     * shareUrl":h5链接
     * shareContent":""
     */

    public int id;
    public String userId;
    public String title;
    public String url;
    public String shareUrl;
    public String maturityDesc;
    public String patentTypeDesc;
    /**
     * price is a String, so the stored text is kept as given and no numeric form exists here.
     */
    public String price;
    public String city;
    public String transferTypeDesc;

    public String province;
    public String patentNo;
    public String shareContent;
    /**
     * Declared as List rather than ArrayList, and null until assigned, so readers should check for
     * null before iterating.
     */
    public List<String> picList;
}
