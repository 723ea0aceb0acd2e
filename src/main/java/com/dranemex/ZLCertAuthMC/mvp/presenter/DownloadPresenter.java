/*
 * Presenter for certificate downloads through CertDownloadApi. requestDownloadInfo and
 * requestDownloadFile each deliver a DownLoadBeans to the same view method, onDownloadResult, so
 * the view cannot tell from the call which request answered. requestDownloadResult sends its map
 * through downloadCallback and delivers an EasyResultBean. startDownload passes a DownLoadBeans,
 * PIN and download id straight to the api, and the outcome goes to the given ResultCallback rather
 * than the view. The three request methods each build their own progress dialog and toast any
 * failure message.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.ProgressSubscriber;
import com.dranemex.ZLCertAuthMC.mvp.api.CertDownloadApi;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.DownloadView;
import com.dranemex.ZLCertAuthMC.net.RequestHelper;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.DownLoadBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.EasyResultBean;
import com.dranemex.ZLCertAuthMC.util.ResultCallback;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;

import java.util.Map;

public class DownloadPresenter extends BasePresenter<DownloadView> {


    private CertDownloadApi model = new CertDownloadApi();

    /**
     * No subscriber, dialog or view check here. How the result comes back is decided entirely by
     * what the api does with resultCallback.
     */
    public void startDownload(DownLoadBeans downLoadBeans,
                              String pin,
                              String downloadId, ResultCallback resultCallback) {
        model.downloadCert(downLoadBeans, pin, downloadId, resultCallback);
    }

    public void requestDownloadInfo(Map<String, String> maps, Context context) {
        model.requestDownload(maps, new ProgressSubscriber(context, RequestHelper.createProgressDialog(context)) {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                ToastUtil.getInstance().show(e.getMessage());
            }

            public void onResult(String o) {
                // The String reaches the superclass first; parsing and the view call follow only
                // while a view is attached.
                super.onNext(o);
                if (getView() != null) {
                    getView().onDownloadResult(new Gson().fromJson(o, DownLoadBeans.class));
                }
            }

            @Override
            public void onNext(Object o) {
                onResult((String) o);
            }
        });
    }

    /**
     * Same flow as requestDownloadInfo, but the reply is parsed as EasyResultBean and goes to
     * onEasyResultDownload.
     */
    public void requestDownloadResult(Map<String, String> maps, Context context) {
        model.downloadCallback(maps, new ProgressSubscriber(context, RequestHelper.createProgressDialog(context)) {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                ToastUtil.getInstance().show(e.getMessage());
            }

            public void onResult(String o) {
                super.onNext(o);
                if (getView() != null) {
                    getView().onEasyResultDownload(new Gson().fromJson(o, EasyResultBean.class));
                }
            }

            @Override
            public void onNext(Object o) {
                onResult((String) o);
            }
        });
    }

    public void requestDownloadFile(Map<String, String> maps, Context context) {
        // Same handling as requestDownloadInfo, but sent through reDownload. A caller that must
        // tell the two replies apart has to remember which request it sent.
        model.reDownload(maps, new ProgressSubscriber(context, RequestHelper.createProgressDialog(context)) {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                ToastUtil.getInstance().show(e.getMessage());
            }

            public void onResult(String o) {
                super.onNext(o);
                if (getView() != null) {
                    getView().onDownloadResult(new Gson().fromJson(o, DownLoadBeans.class));
                }
            }

            @Override
            public void onNext(Object o) {
                onResult((String) o);
            }
        });
    }
}
