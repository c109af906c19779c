/*
 * Plain data holder pairing a transfer kind's name with its current amount, both kept as strings.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 对接转对接金额信息
 */

public class TransferTypeInfo extends BaseData {

    /**
     * 转单种类
     */
    public String name;
    /**
     * 现有金额
     */
    public String price;

    @Override
    public String toString() {
        // String concatenation prints a null field as 'null' inside the quotes.
        return "TransferTypeInfo{" +
                "name='" + name + '\'' +
                ", price='" + price + '\'' +
                '}';
    }
}
