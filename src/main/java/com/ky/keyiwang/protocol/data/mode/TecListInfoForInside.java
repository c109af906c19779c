/*
 * Nine Strings and two ints; id and viptype read 0 until set. tecname, mature and patenttype are
 * Strings, as in TecListInfo.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class TecListInfoForInside extends BaseData {


    public String username;
    public String tecname;
    public String mature;
    public String place;
    public String image;
    public int id;
    public String patenttype;
    public String price;
    public String hangye; //所属行业
    public int viptype; //是否是会员
    public String tags; //标签
}
