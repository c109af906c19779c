/*
 * Eight fields with no logic. price is a String and id an int, and the location is split into
 * province, city and area.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class ServerProduct extends BaseData {


    public int id;
    public String summary;
    public String province;
    public String city;
    public String companyName;
    public String productName;
    public String area;
    public String price;
}
