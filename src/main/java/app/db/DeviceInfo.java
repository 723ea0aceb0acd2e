/*
 * Reads the device IMEI and derives a UUID from ANDROID_ID, storing both in static fields that
 * each construction overwrites.
 */
package app.db;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * 设备标识：IMEI（无权限或无电话模块时为null），以及由 ANDROID_ID 生成的设备UUID
 */
public class DeviceInfo {

    public static DeviceInfo instance;
    public static String imei;
    public static UUID uuid;

    public DeviceInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getDeviceId throws SecurityException without the phone-state permission; that case,
            // like a missing TelephonyManager, leaves imei null.
            imei = tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            imei = null;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null) {
            // nameUUIDFromBytes is deterministic, so the same ANDROID_ID yields the same UUID on
            // every run, whereas the random fallback changes on each construction.
            uuid = UUID.nameUUIDFromBytes(androidId.getBytes());
        } else {
            uuid = UUID.randomUUID();
        }
    }
}
