/*
 * Joins the build's manufacturer and model with a single space.
 */
package com.dranemex.ZLCertAuthMC.util;

import android.os.Build;

public class DeviceUtil {

    /**
     * 设备型号，如 "Xiaomi MI 8"
     */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
