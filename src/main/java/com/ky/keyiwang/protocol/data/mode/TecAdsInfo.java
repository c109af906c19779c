/*
 * Three Strings, title, img and url. KeYiHomeInfor.adsList holds instances of this class.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class TecAdsInfo extends BaseData {
    public String title;
    public String img;
    public String url;
}
