/*
 * Product entry with an int id and a price held as a String, so the price must be parsed before
 * any arithmetic.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 类描述： 公司的产品
 */
public class CompanyProduct extends BaseData {

    public int id;
    public String productName;
    public String price;
    public String summary;
}
