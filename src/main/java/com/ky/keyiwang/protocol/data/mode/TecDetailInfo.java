/*
 * Mirrors PubishTecInfo under other names. patent, transfer, piclist, pinggufile and maturefile
 * carry the same types as tecPatentList, transferTypeList, tecfilelist, pinggufileurl and
 * mfilelist. hangye holds TecCategoryInfo entries like tecCategoryList.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.ArrayList;

public class TecDetailInfo extends BaseData {


    public String tecname;
    public int ispatent;
    /**
     * Unlike in PubishTecInfo, no list or holder here is created up front, so each is null until
     * assigned.
     */
    public ArrayList<TecPatentInfo> patent;
    public String descript;
    public ArrayList<TransferTypeInfo> transfer;
    public ArrayList<TecPicInfo> piclist;
    public TecPicInfo pinggufile;
    public int mature;
    public ArrayList<TecPicInfo> maturefile;
    public String companyname;
    public String truename;
    public String email;
    public String province;
    public String city;
    public String area;
    public int ID;


    public String shareTitle;
    public String shareUrl;
    public String shareContent;
    public String shareImg;


    public String url;

    public ArrayList<TecCategoryInfo> hangye;
}
