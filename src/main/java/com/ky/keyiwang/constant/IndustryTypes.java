/*
 * Holds industry labels and codes as parallel arrays, in a plain pair and in a pair with a leading
 * 不限 entry coded -1. getIndustryCode scans the plain pair for a label and returns the code at the
 * same index. Both pairs repeat the same 23 entries in the same order, so adding an industry means
 * editing all four arrays at the same position.
 */
package com.ky.keyiwang.constant;

import android.text.TextUtils;

public class IndustryTypes {
    public static String[] industryNames = new String[]{
            "食品饮料",
            "建筑建材",
            "家居用品",
            "轻工纺织",
            "化学化工",
            "新能源",
            "机械",
            "环保和资源",
            "安全防护",
            "交通运输",
            "橡胶塑料",
            "仪器仪表",
            "新型材料",
            "电子信息",
            "医药与医疗",
            "农林牧业",
            "海洋开发",
            "航空航天",
            "采矿冶金",
            "电气自动化",
            "包装印刷",
            "教育休闲",
            "钒钛产业"
    };

    /**
     * Codes are not contiguous or derived from anything, so only the index ties a code to its
     * label.
     */
    public static String[] industryCodes = new String[]{
            "2",
            "4",
            "5",
            "7",
            "15",
            "17",
            "18",
            "19",
            "20",
            "25",
            "26",
            "31",
            "375",
            "456",
            "457",
            "458",
            "459",
            "460",
            "461",
            "462",
            "463",
            "464",
            "589"
    };

    /**
     * Same order as industryNames shifted by one, so index i here matches index i-1 there.
     */
    public static String[] industryNamesWithAll = new String[]{
            "不限",
            "食品饮料",
            "建筑建材",
            "家居用品",
            "轻工纺织",
            "化学化工",
            "新能源",
            "机械",
            "环保和资源",
            "安全防护",
            "交通运输",
            "橡胶塑料",
            "仪器仪表",
            "新型材料",
            "电子信息",
            "医药与医疗",
            "农林牧业",
            "海洋开发",
            "航空航天",
            "采矿冶金",
            "电气自动化",
            "包装印刷",
            "教育休闲",
            "钒钛产业"
    };

    public static String[] industryCodesWithAll = new String[]{
            "-1",
            "2",
            "4",
            "5",
            "7",
            "15",
            "17",
            "18",
            "19",
            "20",
            "25",
            "26",
            "31",
            "375",
            "456",
            "457",
            "458",
            "459",
            "460",
            "461",
            "462",
            "463",
            "464",
            "589"
    };

    /**
     * Returns the code for an exact label match, or an empty string for a null, empty or unknown
     * name. For example, 机械 sits at index 6 and yields 18. The loop is bounded by industryNames,
     * so industryCodes must be at least as long.
     */
    public static String getIndustryCode(String industryName) {
        if (TextUtils.isEmpty(industryName)) {
            return "";
        }
        int length = industryNames.length;
        for (int i = 0; i < length; i++) {
            if (industryName.equals(industryNames[i])) {
                return industryCodes[i];
            }
        }
        return "";
    }
}
