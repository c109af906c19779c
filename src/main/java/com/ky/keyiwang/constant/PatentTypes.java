/*
 * Patent kind labels and codes as parallel arrays matched by index, with entry 0, 不限, coded -1.
 * The codes do not follow label order: 专利 is 10 and 非专利 is 9, while the four specific kinds run
 * from 1 to 4.
 */
package com.ky.keyiwang.constant;

public class PatentTypes {
    static {
        String[] patentNamesOnly = new String[]{
                "专利",
                "非专利",
                "发明专利",
                "实用新型专利",
                "外观专利",
                "软件著作权"
        };
        String[] patentCodesOnly = new String[]{
                "10",
                "9",
                "1",
                "2",
                "3",
                "4"
        };
    }


    public static String[] patentNames = new String[]{
            "不限",
            "专利",
            "非专利",
            "发明专利",
            "实用新型专利",
            "外观专利",
            "软件著作权"
    };
    public static String[] patentCodes = new String[]{
            "-1",
            "10",
            "9",
            "1",
            "2",
            "3",
            "4"
    };


}
