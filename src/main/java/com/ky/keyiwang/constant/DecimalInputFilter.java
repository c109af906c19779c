/*
 * Restricts a text field to a non-negative decimal. It allows only digits and dots, no leading
 * dot, no digit after a lone leading 0, limited insertion past the dot, and a total no greater
 * than Integer.MAX_VALUE. Returning an empty string drops the typed text, and returning the
 * replaced range of dest leaves the field as it was.
 */
package com.ky.keyiwang.constant;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalInputFilter implements InputFilter {
    /**
     * Used with matches() on the whole source, so pasted text containing any other character is
     * refused.
     */
    Pattern pattern = Pattern.compile("([0-9]|\\.)*");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                               int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();
        // Deletions arrive with an empty source, so returning an empty string lets them through.
        if (TextUtils.isEmpty(sourceText)) {
            return "";
        }
        Matcher matcher = pattern.matcher(source);
        // 已经输入小数点的情况下，只能输入数字
        if (destText.contains(".")) {
            if (!matcher.matches()) {
                return "";
            } else {
                if (".".equals(source.toString())) {
                    return "";
                }
                // 判断小数点后一位的数字的长度
                int dotLength = dend - destText.indexOf(".");
                if (dotLength > 2) {
                    return dest.subSequence(dstart, dend);

                }
            }
        } else {
            if (!matcher.matches()) {
                return "";
            } else {
                if (".".equals(source.toString())) {
                    if (TextUtils.isEmpty(destText)) {
                        return "";
                    }
                } else {
                    // 首位不能为0，如果首位为0，后面输入的必须为小数点
                    if (!".".equals(source.toString())) {
                        if ("0".equals(destText)) {
                            return "";
                        }
                    }

                }
            }

        }
        // 限制目前可输入的最大值
        double sumText;
        try {
            // Appends source to the end of dest whatever the cursor position. A paste such as
            // "1..2" into a field with no dot fails to parse and is refused.
            sumText = Double.parseDouble(destText + sourceText);
        } catch (NumberFormatException e) {
            return dest.subSequence(dstart, dend);
        }
        if (sumText > Integer.MAX_VALUE) {
            return dest.subSequence(dstart, dend);
        }


        // For a plain insert dstart equals dend, so this is just the typed text.
        return dest.subSequence(dstart, dend) + sourceText;
    }
}
