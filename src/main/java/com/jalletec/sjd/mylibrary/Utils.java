/*
 * Static helpers for the library. They write strings into two private SharedPreferences files, one
 * for business data and one mapping a certificate CN to its type. They also compute a SHA-1 hex
 * digest and compare timestamps written in one shared text pattern.
 */
package com.jalletec.sjd.mylibrary;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 工具类：SharedPreferences 读写、SHA 摘要、时间比较
 */
public class Utils {
    // 业务数据缓存文件
    public static final String PREFS_DATA = "sdca_data";
    // 证书类型缓存文件（键为证书CN）
    public static final String PREFS_CERT_TYPE = "sdca_cert_type";
    // 与证书解析出的起止时间格式一致
    public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static void sharePreferencesWriteData(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_DATA, Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after already sees the value.
        sp.edit().putString(key, value).apply();
    }

    public static void sharePreferencesWriteDataCertType(Context context, String cn, String certType) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_CERT_TYPE, Context.MODE_PRIVATE);
        sp.edit().putString(cn, certType).apply();
    }

    public static String sharePreferencesReadDataCertType(Context context, String cn) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_CERT_TYPE, Context.MODE_PRIVATE);
        // An unknown CN yields an empty string rather than null.
        return sp.getString(cn, "");
    }

    /**
     * SHA-1 摘要，返回小写十六进制字符串
     */
    public static String shaEncrypt(String data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] digest = md.digest(data.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps each byte to 0..255 so it prints as exactly two hex
                // digits, e.g. byte -1 becomes "ff"; the 20-byte digest gives a 40-character
                // string.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * date1 晚于 date2 时返回 true（用于判断证书到期时间是否晚于当前时间）
     */
    public static boolean DateCompare(String date1, String date2) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(TIME_PATTERN, Locale.CHINA);
        Date d1 = format.parse(date1);
        Date d2 = format.parse(date2);
        // Equal times return false; a string that does not begin with text matching TIME_PATTERN
        // throws ParseException to the caller.
        return d1.after(d2);
    }

    public static String getCurrentTime() {
        // Produces the same pattern DateCompare parses, so its result can be passed straight in as
        // date2.
        return new SimpleDateFormat(TIME_PATTERN, Locale.CHINA).format(new Date());
    }
}
