/*
 * Holds one service product's price, location, company link, share values and picture list, with
 * no methods.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

import java.util.List;

public class TecServerProDetail extends BaseData {


    public String price;
    public String area;
    public String city;
    public int productId;

    public String productName;
    public String serviceTypeDesc;

    /**
     * companyId is an int that reads 0 until set. Nothing here checks that it matches companyName.
     */
    public int companyId;

    public String shareContent;
    public String shareImg;
    public String province;
    public String url;
    public String summary;
    public String shareUrl;
    public String userId;
    public String companyName;
    public String shareTitle;
    /**
     * Null until assigned, so it needs a null check before iteration.
     */
    public List<String> picList;
}
