/*
 * Expert kinds and their codes as parallel arrays: index i in one matches index i in the other, so
 * the two must be edited together.
 */
package com.ky.keyiwang.constant;

public class ExpertTypes {
    public static String[] expertTypeNames = new String[]{
            "技术专家",
            "咨询专家"
    };

    public static String[] expertTypeCodes = new String[]{
            "1",
            "2"
    };

    static {
        String[] expertNamesWithAll = new String[]{
                "不限",
                "技术专家",
                "咨询专家"
        };

        String[] expertCodesWithAll = new String[]{
                "-1",
                "1",
                "2"
        };
    }
}
