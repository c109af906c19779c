/*
 * Holds one product's contact, price, summary and share values as public fields.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class TecProDetail extends BaseData {


    public String shareImg;
    public String shareUrl;
    public String industryTypeDesc;
    public int id;
    public String contactName;
    public String userId;
    public String price;
    /**
     * contactMobile is a String, so leading zeros or symbols are kept as written.
     */
    public String contactMobile;
    public String summary;
    public String shareTitle;
    public String url;
    public String shareContent;
    public String productName;

}
