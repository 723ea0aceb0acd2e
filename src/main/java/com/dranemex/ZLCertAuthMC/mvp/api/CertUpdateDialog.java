/*
 * Shows a modal dialog that offers a certificate update. Its confirm button shows the certificate
 * type name without the word 证书. Back presses and outside touches cannot cancel the dialog, so
 * only its two buttons close it. Confirming sends the update GET only when the network is
 * available, and then closes the dialog either way.
 */
package com.dranemex.ZLCertAuthMC.mvp.api;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.util.NetworkUtil;

import java.util.Map;

public class CertUpdateDialog {
    public CertUpdateDialog() {
    }

    public void showUpdateDialog(BaseActivity activity, Map<String, String> map, BaseSubscriber callback, String certTypeName) {
        final Dialog alertDialog = new Dialog(activity, R.style.custom_dialog);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_custom, null);
        TextView cancel = contentView.findViewById(R.id.tv_cancel);
        TextView submit = contentView.findViewById(R.id.tv_save);

        // Every occurrence of 证书 is removed; certTypeName must not be null, or replace throws.
        submit.setText(certTypeName.replace("证书", ""));

        alertDialog.setContentView(contentView);
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        // 取消按钮的点击事件
        cancel.setOnClickListener(v -> dismissDialog(alertDialog, v));

        // 更新证书的点击事件
        submit.setOnClickListener((v) -> {
            confirmAndUpdate(activity, map, callback, alertDialog, v);
        });
    }

    /**
     * 取消按钮的点击事件
     *
     * 关闭对话框
     */
    private static void dismissDialog(Dialog alertDialog, View v) {
        alertDialog.dismiss();
    }

    /**
     * 更新证书的点击事件
     *
     * 网络可用时上传参数，更新证书列表，然后关闭对话框
     */
    private void confirmAndUpdate(BaseActivity activity, Map map, BaseSubscriber callback, Dialog alertDialog, View v) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            updateCerts(map, callback);
        }
        // Without a network the dialog still closes, and the subscriber gets no callback.
        alertDialog.dismiss();
    }

    private void updateCerts(Map<String, String> map, BaseSubscriber callback) {
        EasyHttp.get("api/updateCerts")
                .params(map)
                .execute(String.class)
                .subscribe(callback);
    }
}
