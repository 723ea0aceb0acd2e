/*
 * Opens the system details screen for this package, addressed by a "package" Uri built from the
 * activity's package name, where the user can grant permissions.
 */
package com.dranemex.ZLCertAuthMC.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionSettingsUtils {

    /**
     * 打开本应用的系统设置页（权限在此开启）
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
