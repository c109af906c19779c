/*
 * Six String fields with no methods. url and shareUrl are separate, and nothing here fills one
 * from the other.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class OnlineActionCollegeInfo extends BaseData {
    public String userName;
    public String companyName;
    public String url;  //H5链接
    public String facePhoto;
    public String shareUrl;
    public String shareContent;
}
