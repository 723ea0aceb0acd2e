/*
 * Asks NotificationManagerCompat whether notifications are currently enabled for this app.
 */
package com.dranemex.ZLCertAuthMC.util;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationUtil {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
