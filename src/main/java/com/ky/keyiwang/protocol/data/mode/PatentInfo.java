/*
 * Four fields, id, pic, price and patentName, each repeated by name and type in PatentDetail.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class PatentInfo extends BaseData {


    public int id;
    public String pic;
    public String price;
    public String patentName;
}
