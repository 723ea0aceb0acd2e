/*
 * Reads trimmed view text and checks phone and ID numbers with regexes; a null input fails every
 * check.
 */
package com.dranemex.ZLCertAuthMC.util;

import android.widget.TextView;

/**
 * 字符串校验
 */
public class StringUtil {

    public static String getText(TextView textView) {
        return textView.getText().toString().trim();
    }

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean isPhoneNumber(String s) {
        // The second digit must be 3 to 9, so 13800000000 passes and 12800000000 fails.
        return s != null && s.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 身份证号：18 位（末位可为 X）或 15 位数字
     */
    public static boolean isIdCard(String s) {
        return s != null && s.matches("^(\\d{17}[0-9Xx]|\\d{15})$");
    }

    /**
     * 是否有内容；trim 为 true 时先去掉首尾空格
     */
    public static boolean checkAndStore(String s, boolean trim) {
        if (s == null) {
            return false;
        }
        // With input "  ", trim true returns false and trim false returns true.
        return (trim ? s.trim() : s).length() > 0;
    }
}
