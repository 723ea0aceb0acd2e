/*
 * Formats millisecond timestamps into fixed patterns in the device's default time zone and parses
 * text back. Each call builds its own SimpleDateFormat, because that class is not thread-safe and
 * these methods may be called from any thread.
 */
package com.dranemex.ZLCertAuthMC.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化（时间戳单位：毫秒）
 */
public class DateUtil {

    public static String formatDateTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    public static String formatMinute(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    public static String formatDotDate(long time) {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date(time));
    }

    /**
     * 按 pattern 解析时间文本，返回毫秒时间戳；无法解析时返回 0
     */
    public static long parseTime(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            // A null text or pattern, or text that fails to parse, yields 0, which formats as the
            // epoch in local time.
            return 0;
        }
    }
}
