/*
 * Holds one company's profile, location and share values, with no methods.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class TecCompany extends BaseData {

    public int id;
    public String companyName;
    public String province;
    public String city;
    public String area;
    public String regTime;
    public String facePhoto;
    /**
     * scale is an int that reads 0 until set. nature is a separate String, and no code ties the
     * two together.
     */
    public int scale;
    public String nature;
    public String userId;
    public String summary;
    public String url;
    public String shareTitle;
    public String shareUrl;
    public String shareContent;
    public String shareImg;
}
