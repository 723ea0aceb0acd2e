/*
 * Picks a unit from the gap between now and the time. A time 90 minutes ago gives diff / hour = 1,
 * so "1小时前", and a future time gives a negative diff, which is below one minute and shows 刚刚.
 */
package com.dranemex.ZLCertAuthMC.util;

/**
 * 相对时间：刚刚 / N分钟前 / N小时前 / N天前，超过 30 天显示日期
 */
public class TimeFormatter {

    public static String formatRelativeTime(long time) {
        long diff = System.currentTimeMillis() - time;
        long minute = 60 * 1000L;
        long hour = 60 * minute;
        long day = 24 * hour;
        if (diff < minute) {
            return "刚刚";
        } else if (diff < hour) {
            return diff / minute + "分钟前";
        } else if (diff < day) {
            return diff / hour + "小时前";
        } else if (diff < 30 * day) {
            return diff / day + "天前";
        }
        return DateUtil.formatDotDate(time);
    }
}
