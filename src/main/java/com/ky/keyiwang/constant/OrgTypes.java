/*
 * Organisation kinds and their codes, paired by index. The codes are not in label order: 政府 maps
 * to 304 and 园区 to 303.
 */
package com.ky.keyiwang.constant;

public class OrgTypes {
    public static String[] orgNames = new String[]{
            "个人",
            "企业",
            "高校",
            "研究机构",
            "政府",
            "园区",
            "其他组织"
    };

    public static String[] orgCodes = new String[]{
            "100",
            "200",
            "301",
            "302",
            "304",
            "303",
            "305"
    };
}
