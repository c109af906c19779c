/*
 * Five fields with no logic. id is an int that reads 0 until set; the rest are Strings.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class ProviderInfo extends BaseData {


    public int id;
    public String companyName;
    public String summary;
    public String facePhoto;
    public String serviceRecom;
}
