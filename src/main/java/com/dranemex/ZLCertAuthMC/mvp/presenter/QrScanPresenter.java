/*
 * Forwards scan results and key events from the scan screen to one QrScanModel and adds no logic
 * of its own. Keeping a single model matters, because the alert stored by a failed scan is what
 * the back-key check looks at.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import android.content.Context;
import android.view.KeyEvent;

import cn.bingoogolapple.qrcode.zxing.ZXingView;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.api.QrScanModel;
import com.dranemex.ZLCertAuthMC.mvp.callback.BindPhoneView;

public class QrScanPresenter extends BasePresenter<BindPhoneView> {
    private QrScanModel model;

    public QrScanPresenter() {
        model = new QrScanModel();
    }

    public void startScan(Context context, String ticket, ZXingView mQRCodeView) {
        model.handleScanResult(context, ticket, mQRCodeView);
    }

    public boolean onScanKey(int id, KeyEvent e, ZXingView mQRCodeView) {
        return model.handleBackKey(id, e, mQRCodeView);
    }
}
