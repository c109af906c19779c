/*
 * Formats the current time, and compares two date strings parsed with one pattern.
 */
package com.ky.keyiwang.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    @SuppressLint("SimpleDateFormat")
    public static String getCurrentDateTime() {
        Date currentTime = new Date();
        // "HH" is the 24-hour clock, so 14:05:00 formats as 14:05:00.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**
     * Returns true only when the first value is strictly earlier: with "HH:mm", 09:30 against
     * 10:00 gives true and equal times give false. A parse failure gives false, but an invalid
     * pattern throws before the try.
     */
    public static boolean isDateBefore(String dateStr1, String dateStr2, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            Date date1 = sdf.parse(dateStr1);
            Date date2 = sdf.parse(dateStr2);
            if(date1.before(date2)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }


}
