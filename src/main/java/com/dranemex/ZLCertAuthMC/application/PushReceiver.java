/*
 * Handles a push notification intent by opening the message details page, copying the
 * notification's extra data and alert text across under the keys that page reads.
 */
package com.dranemex.ZLCertAuthMC.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.dranemex.ZLCertAuthMC.ui.activity.MessageDetailsActivity;

/**
 * 点击推送通知：打开消息详情（MessageDetailsActivity 读取 "extras" 与 "message"）
 */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent detail = new Intent(context, MessageDetailsActivity.class);
        detail.putExtra("extras", intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
        detail.putExtra("message", intent.getStringExtra(JPushInterface.EXTRA_ALERT));
        // Needed because the Activity is started from a receiver's Context rather than from an
        // Activity.
        detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(detail);
    }
}
