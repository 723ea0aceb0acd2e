/*
 * Presenter for the certificate scan screen that passes nearly all of its work to one
 * CertSelectHelper. The setup, click, alert, local-scan and key methods forward their arguments
 * straight to the helper. loadInstalledCerts and requestSelectCertScan are the only methods that
 * send requests. Their String replies are parsed with Gson and delivered to CertScanView, but only
 * while a view is attached.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.zhouyou.http.subsciber.ProgressSubscriber;
import com.dranemex.ZLCertAuthMC.mvp.api.CertSelectHelper;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.CertScanView;
import com.dranemex.ZLCertAuthMC.net.RequestHelper;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.InstalledCertBean;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.SelectCertScanBeans;
import com.dranemex.ZLCertAuthMC.ui.adapter.CertRvAdapter;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;

import java.util.List;
import java.util.Map;

/**
 * Mostly forwards to CertSelectHelper: RecyclerView setup, item clicks, the alert, local scanning
 * and back keys. Two methods make network requests.
 */
public class CertScanPresenter extends BasePresenter<CertScanView> {

    /**
     * A single helper is created with the presenter, so setup, click handling, scanning and key
     * handling all go to the same instance.
     */
    private CertSelectHelper model = new CertSelectHelper();

    public void bindCertView(RecyclerView recyclerView, Context context) {
        // The RecyclerView and context go to setupRecyclerView unchanged.
        model.setupRecyclerView(recyclerView, context);
    }

    public void bindCertAdapter(CertRvAdapter certRvAdapter,
                                Context context, String url, String guid, String type, String message, String scanTitle) {
        // The six values after the adapter are forwarded to setItemClickListener in the same
        // order.
        model.setItemClickListener(certRvAdapter, context, url, guid, type,message, scanTitle);
    }

    public void submitCertInfo(String tag, Context context) {
        // The tag is passed as is, and the helper decides what the alert shows.
        model.showAlert(tag, context);
    }

    public void scanCertificates(List<String> listDir, CertRvAdapter certRvAdapter, final Context context, InstalledCertBean installedCertBean, int certType, String serialNumber, String scanType) {
        // All seven arguments go to queryLocalCerts unchanged and in the same order.
        model.queryLocalCerts(listDir, certRvAdapter, context, installedCertBean, certType, serialNumber, scanType);
    }

    public void loadInstalledCerts(Map<String, String> queryParams) {
        // No progress dialog or toast. A failure is only printed.
        model.getCerts(queryParams, new BaseSubscriber() {
            @Override
            public void onError(ApiException e) {
                // The view is never told of a failure, so a screen waiting for onScanCertInstalled
                // gets no callback.
                e.printStackTrace();
            }

            public void onResult(String response) {
                // This calls the parent onNext directly rather than the override below, so there
                // is no recursion.
                super.onNext(response);
                // With no view attached, the reply is discarded without being parsed.
                if (getView() != null) {
                    getView().onScanCertInstalled(new Gson().fromJson(response, InstalledCertBean.class));
                }
            }

            @Override
            public void onNext(Object o) {
                onResult((String) o);
            }
        });
    }

    public void requestSelectCertScan(Map<String, String> readySaveCert, Context context) {
        // readySaveCert goes to scanUser unchanged. The reply is parsed into SelectCertScanBeans
        // and goes to onScanCertResult.
        model.scanUser(readySaveCert, new ProgressSubscriber(context, RequestHelper.createProgressDialog(context)) {
            @Override
            public void onError(ApiException e) {
                // The parent's error handling runs first, then the exception message is shown as a
                // toast.
                super.onError(e);
                ToastUtil.getInstance().show(e.getMessage());
            }

            public void onResult(String o) {
                super.onNext(o);
                if (getView() != null) {
                    getView().onScanCertResult(new Gson().fromJson(o, SelectCertScanBeans.class));
                }
            }

            @Override
            public void onNext(Object o) {
                // Any reply that is not a String throws ClassCastException at this cast.
                onResult((String) o);
            }
        });
    }

    /**
     * Returns handleBackKey's result unchanged.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return model.handleBackKey(keyCode, event);
    }
}
