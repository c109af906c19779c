/*
 * Holds one patent's descriptive, price and share values in public fields, with no methods. id is
 * the only int.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class PatentDetail extends BaseData {


    public String shareImg;
    public String shareUrl;
    public int id;
    public String industryTypeDesc;
    public String patentName;
    public String pic;
    public String patentNo;
    public String userId;
    /**
     * price is a String, not a number, so any arithmetic needs parsing first.
     */
    public String price;
    public String patentTypeDesc;
    public String summary;
    public String shareTitle;
    public String url;
    public String shareContent;
}
