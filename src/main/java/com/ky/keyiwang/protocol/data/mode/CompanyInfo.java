/*
 * Company entry with an int id, a name, a photo and two free-text fields, summary and product.
 */
package com.ky.keyiwang.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

/**
 * 类描述： 企业
 */
public class CompanyInfo extends BaseData {
    public String summary;
    public String product;
    public int id;
    public String companyName;
    public String facePhoto;
}
