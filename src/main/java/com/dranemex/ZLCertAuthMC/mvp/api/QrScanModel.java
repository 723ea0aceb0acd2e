/*
 * Handles what follows a QR read and a back press on the scan screen. handleScanResult vibrates,
 * parses the text as JSON into an RQCBeans and opens CertActivity with it. If that fails, it shows
 * an alert, and dismissing the alert restarts the camera and spotting. handleBackKey works on the
 * alert that the last failed scan stored in the field, so both calls must go to the same instance.
 */
package com.dranemex.ZLCertAuthMC.mvp.api;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.google.gson.Gson;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.RQCBeans;
import com.dranemex.ZLCertAuthMC.ui.activity.CertActivity;
import com.dranemex.ZLCertAuthMC.view.alertview.AlertView;
import com.dranemex.ZLCertAuthMC.view.alertview.OnDismissListener;

/**
 * 二维码扫描通讯层
 */
public class QrScanModel {
    /**
     * Alert 提示框
     */
    private AlertView alertView;

    /**
     * An empty or null result only vibrates; no screen opens and no alert is shown.
     */
    public void handleScanResult(Context context, String result, ZXingView mQRCodeView) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200L);
        if (!TextUtils.isEmpty(result)) {
            try {
                RQCBeans rqcBeans = new Gson().fromJson(result, RQCBeans.class);
                Intent scanIntent = new Intent(context, CertActivity.class);
                scanIntent.putExtra("rqcBeans", rqcBeans);
                context.startActivity(scanIntent);
            } catch (Exception e) {
                // Any failure, whether in parsing or in starting the activity, shows this alert,
                // and scanning resumes only when the alert is dismissed.
                alertView = new AlertView(null, "请扫描正确的二维码", "确定", null, null,
                        context, AlertView.Style.Alert, null).setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                        mQRCodeView.startCamera();
                        mQRCodeView.startSpotAndShowRect();
                    }
                });
                alertView.show();
            }
        }
    }

    /**
     * Returns false when the press only closed the alert and restarted scanning, and true in every
     * other case, including non-back keys.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event, final ZXingView mQRCodeView) {
        // A repeat count of 0 limits this to the first key-down of a press, so holding back
        // doesn't repeat it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (alertView != null && alertView.isShowing()) {
                alertView.dismiss();
                mQRCodeView.startCamera();
                mQRCodeView.startSpotAndShowRect();
                return false;
            }
        }
        return true;
    }
}
