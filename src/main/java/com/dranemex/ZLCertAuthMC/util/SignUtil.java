/*
 * Callers build the canonical string with buildSignString, then pass it with a secret to sign.
 * Both the key and the data are encoded as UTF-8 bytes, and getUtcTime gives a timestamp that does
 * not depend on the device's time zone.
 */
package com.dranemex.ZLCertAuthMC.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口签名：参数按键名排序拼成 k=v&k=v，再用 HMAC-SHA256 签名（Base64）
 */
public class SignUtil {

    /**
     * UTC 时间，ISO 8601 格式，如 2020-01-01T08:00:00Z
     */
    public static String getUtcTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    public static String buildSignString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders the keys by String natural order, which compares UTF-16 code units, so
        // "B" comes before "a", and a null key throws. For example, {b=2, a=1} becomes "a=1&b=2",
        // with no URL encoding of the values.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() == null) {
                continue;   // left out of the request too
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    public static String sign(String secret, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // NO_WRAP keeps the Base64 text on one line with no trailing newline.
            return Base64.encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, such as a null secret or data, comes out as an unchecked exception
            // instead of an unsigned value.
            throw new IllegalStateException(e);
        }
    }
}
