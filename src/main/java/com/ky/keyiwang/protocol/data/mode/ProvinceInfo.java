/*
 * Pairs an int id with a String name, with no methods or validation.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class ProvinceInfo extends BaseData {

    public int id;
    public String name;
}
