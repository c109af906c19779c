/*
 * Holds one offline action's id, title, image, time, link, price and location, with no logic.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class OfflineActionInfo extends BaseData {
    public int actId;
    public String actTitle;
    public String actImg;
    public String actTime;
    public String actUrl;
    public String actStateDesc;
    /**
     * actPrice is an int, so it holds no fractional part. actPriceDesc is a separate String, and
     * nothing ties the two together.
     */
    public int actPrice;
    public String actPriceDesc;
    public String province;
    public String city;
}
