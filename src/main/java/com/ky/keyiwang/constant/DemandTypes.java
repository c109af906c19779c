/*
 * Demand category labels and their codes, paired by index: entry 0, 不限, carries -1, and the codes
 * are not in label order.
 */
package com.ky.keyiwang.constant;

public class DemandTypes {
    public static String[] demandTypeNames = new String[]{
            "不限",
            "技术难题解决",
            "新技术开发",
            "技术储备/项目投资",
            "检验检测",
            "其他"
    };

    public static String[] demandTypeCodes = new String[]{
            "-1",
            "1",
            "3",
            "2",
            "4",
            "5"
    };
}
