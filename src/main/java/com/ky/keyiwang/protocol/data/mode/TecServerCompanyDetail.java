/*
 * Holds one service company's profile, contact, location and share values. One field is renamed
 * for JSON through Gson.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.google.gson.annotations.SerializedName;
import com.ky.syntask.protocol.data.mode.BaseData;

public class TecServerCompanyDetail extends BaseData {
    public int id;
    public String companyName;
    public String facePhoto;
    public String summary;

    public int scale;
    public String contactName;
    public String subject;
    public String province;
    public String city;
    public String area;
    public String regTime;
    public String contactMobile;
    public String userId;
    public String url;
    /**
     * Gson maps the JSON key case onto caseX, since case is a Java keyword and cannot be a field
     * name.
     */
    @SerializedName("case")
    public String caseX;
    public String shareTitle;
    public String shareUrl;
    public String shareContent;
    public String shareImg;
}
