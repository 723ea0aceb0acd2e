/*
 * Delegates to StringUtil.isPhoneNumber, so a null input returns false.
 */
package com.dranemex.ZLCertAuthMC.util;

public class PhoneUtils {

    /**
     * 手机号：1 开头的 11 位数字
     */
    public static boolean isPhone(String phone) {
        return StringUtil.isPhoneNumber(phone);
    }
}
