/*
 * Two ints and three Strings with no logic. productId and sort read 0 until set.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class ProductInfo extends BaseData {


    public int productId;
    public String img;
    public int sort;
    public String descript; //服务产品介绍
    public String productName; //服务产品名称
}
