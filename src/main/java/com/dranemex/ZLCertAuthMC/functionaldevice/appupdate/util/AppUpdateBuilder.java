/*
 * Builder that shows an update dialog and, on confirmation, downloads the package through the
 * system DownloadManager and then opens the installer. Setters only store values. show() builds
 * the dialog, startDownload enqueues the request and registers a one-off completion receiver, and
 * onDownloaded builds the install Intent, optionally posts a notification carrying it, and
 * launches it. The later steps read the fields when they run, so configure everything before
 * show().
 */
package com.dranemex.ZLCertAuthMC.functionaldevice.appupdate.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/**
 * 应用更新：弹出更新说明，确认后用系统 DownloadManager 下载安装包（进度在通知栏），下载完成后打开安装界面；
 * setShowNotification(true) 时完成后再以 notifyId 发一条“点击安装”的通知。
 * 强制更新时对话框不能取消。
 */
public class AppUpdateBuilder {

    /**
     * Notification channel for the ready-to-install notice; on Android 8 and later the notice is
     * posted to it.
     */
    private static final String CHANNEL_ID = "app_update";

    private final Activity activity;
    /**
     * Also used as the PendingIntent request code of the notification.
     */
    private int requestCode;
    private String appName = "";
    private String versionName = "";
    private String downloadUrl;
    private boolean showNotification;
    private String description = "";
    private int notifyId;
    private boolean forceUpdate;

    private AppUpdateBuilder(Activity activity) {
        this.activity = activity;
    }

    public static AppUpdateBuilder create(Activity activity) {
        return new AppUpdateBuilder(activity);
    }

    /** 打开安装界面时 startActivityForResult 使用的请求码 */
    public AppUpdateBuilder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public AppUpdateBuilder setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public AppUpdateBuilder setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public AppUpdateBuilder setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public AppUpdateBuilder setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    /** 更新说明 */
    public AppUpdateBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    /** “点击安装”通知的 id */
    public AppUpdateBuilder setNotifyId(int notifyId) {
        this.notifyId = notifyId;
        return this;
    }

    public AppUpdateBuilder setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        return this;
    }

    /**
     * 显示更新对话框
     */
    public AlertDialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + versionName)
                .setMessage(description)
                .setCancelable(!forceUpdate)
                .setPositiveButton("立即更新", (dialog, which) -> startDownload());
        // Without force update the user gets a dismiss button; with it the update button is the
        // only one and back press and outside touches do not close the dialog.
        if (!forceUpdate) {
            builder.setNegativeButton("以后再说", null);
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(!forceUpdate);
        dialog.show();
        return dialog;
    }

    private void startDownload() {
        // An empty or null URL makes the update button do nothing.
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        // The application Context lets the receiver and the download outlive the Activity that
        // showed the dialog.
        Context appContext = activity.getApplicationContext();
        DownloadManager manager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return;
        }
        // For example appName Demo and versionName 2.1 give Demo_2.1.apk in the app's external
        // Downloads folder; left unset they give _.apk.
        String fileName = appName + "_" + versionName + ".apk";
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl))
                .setTitle(appName)
                .setDescription(versionName)
                .setMimeType("application/vnd.android.package-archive")
                .setDestinationInExternalFilesDir(appContext, Environment.DIRECTORY_DOWNLOADS, fileName)
                // 隐藏下载通知需要额外权限，下载过程总在通知栏显示
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // The returned id is what the receiver below uses to recognise this download.
        final long downloadId = manager.enqueue(request);

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The completion broadcast fires for every download on the device, so others are
                // skipped; -1 is only the default when the extra is missing.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                // Unregistered on the first matching broadcast, so each startDownload call handles
                // exactly one completion.
                context.unregisterReceiver(this);
                // DownloadManager returns null here when the download did not succeed, and then
                // nothing is shown.
                Uri apk = manager.getUriForDownloadedFile(downloadId);
                if (apk != null) {
                    onDownloaded(context, apk);
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From Android 13 a receiver registered in code must state whether it is exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 完成广播由系统下载服务发出，需允许接收其他应用的广播
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
    }

    private void onDownloaded(Context context, Uri apk) {
        // The read grant lets the installer open the content URI supplied by DownloadManager.
        Intent install = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(apk, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (showNotification) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Creating a channel that already exists does not replace it, so repeating
                    // this on every download is allowed.
                    nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "应用更新",
                            NotificationManager.IMPORTANCE_DEFAULT));
                }
                // Android 12 and later require a mutability flag, and FLAG_UPDATE_CURRENT makes an
                // earlier pending intent with the same request code point at this download.
                PendingIntent pending = PendingIntent.getActivity(context, requestCode, install,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // Reusing notifyId replaces an earlier ready-to-install notification instead of
                // adding a second one.
                nm.notify(notifyId, new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setSmallIcon(context.getApplicationInfo().icon)
                        .setContentTitle(appName + " " + versionName)
                        .setContentText("下载完成，点击安装")
                        .setContentIntent(pending)
                        .setAutoCancel(true)
                        .build());
            }
        }
        // Skips launching when the Activity is closing, which leaves the notification, if enabled,
        // as the way to install.
        if (!activity.isFinishing()) {
            activity.startActivityForResult(install, requestCode);
        }
    }
}
