/*
 * Development stage labels and codes as parallel arrays paired by index, starting with 不限 coded
 * -1. Codes do not follow the stage order: 正在研发 is 1, 已有样品 5, 通过小试 4, 通过中试 2 and 可以量产 3. Keep both
 * arrays aligned and sort neither on its own.
 */
package com.ky.keyiwang.constant;

public class ProgressStatus {
    static {
        String[] stageNamesOnly = new String[]{
                "正在研发",
                "已有样品",
                "通过小试",
                "通过中试",
                "可以量产"
        };

        String[] stageCodesOnly = new String[]{
                "1",
                "5",
                "4",
                "2",
                "3"
        };
    }

    public static String[] stageNames = new String[]{
            "不限",
            "正在研发",
            "已有样品",
            "通过小试",
            "通过中试",
            "可以量产"
    };

    public static String[] stageCodes = new String[]{
            "-1",
            "1",
            "5",
            "4",
            "2",
            "3"
    };
}
