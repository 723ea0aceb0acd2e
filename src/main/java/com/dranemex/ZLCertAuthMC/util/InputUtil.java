/*
 * Delegates to StringUtil.getText, so the text view must be non-null.
 */
package com.dranemex.ZLCertAuthMC.util;

import android.widget.TextView;

public class InputUtil {

    /**
     * 输入框内容（去掉首尾空格）
     */
    public static String getText(TextView textView) {
        return StringUtil.getText(textView);
    }
}
