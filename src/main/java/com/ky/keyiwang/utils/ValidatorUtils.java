/*
 * Static helpers that round numbers, sum a folder's file sizes, and check email and mobile input.
 * On a failed check, the two validators also show a toast through the application context, so
 * callers need only the boolean.
 */
package com.ky.keyiwang.utils;

import android.text.TextUtils;

import com.velmetia.middleplugin.toast.ToastUtil;
import com.ky.keyiwang.R;
import com.ky.keyiwang.app.MyApplication;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidatorUtils {

    /**
     * Scales by 100, rounds, then scales back: 1.236 gives 123.6, rounded to 124, giving 1.24.
     * Math.round rounds halves toward positive infinity, so -0.125 gives -12.5, which rounds to
     * -12 and gives -0.12.
     */
    public static double roundToTwoDecimals(double num) {
        double result;
        double tmp;
        tmp = Math.round(num * 100);
        result = tmp / 100;
        return result;
    }

    /**
     * Recurses into subdirectories and adds up file lengths. listFiles returns null for a plain
     * file, and the catch then returns what was summed so far, which is 0 for a plain file.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);

                } else {
                    size = size + fileList[i].length();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
    public static boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            ToastUtil.show(MyApplication.getInstance().getApplicationContext(), R.string.email_null_tip);
            return false;
        } else {
            Pattern p;
            Matcher m;
            // Requires an alphanumeric start, then '@', then one or more domain labels each ending
            // in a dot, then a final alphanumeric label. Each label before a dot needs at least
            // two characters.
            String regex = "^[a-z0-9A-Z]+([._\\\\-]*[a-z0-9A-Z])*@([a-z0-9A-Z]+[-a-z0-9A-Z]*[a-z0-9A-Z]+\\.){1,63}[a-z0-9A-Z]+$";
            p = Pattern.compile(regex);
            m = p.matcher(email);
            if (m.matches()) {
                return true;
            } else {
                ToastUtil.show(MyApplication.getInstance().getApplicationContext(), R.string.email_valid_tip);
                return false;
            }
        }
    }

    public static boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(MyApplication.getInstance().getApplicationContext(), R.string.phone_null_tip);
            return false;
        } else {
            Pattern p;
            Matcher m;
            // Accepts exactly 11 digits starting with 13 through 19, e.g. 13812345678; a leading
            // +86, spaces or a 12th digit fail.
            String regex = "^(13|15|14|17|18|19|16)[0-9]{9}$";
            p = Pattern.compile(regex);
            m = p.matcher(phone);
            if (m.matches()) {
                return true;
            } else {
                ToastUtil.show(MyApplication.getInstance().getApplicationContext(), R.string.please_input_valid_phone_tip);
                return false;
            }
        }
    }

}
