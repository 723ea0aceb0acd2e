/*
 * Combines local certificate storage with three GET requests used in the download flow.
 * downloadCert hands the three certificate parts from an already-parsed response bean to the
 * CertManager singleton. requestDownload, downloadCallback and reDownload each send the map to
 * their own endpoint and deliver the String response to the subscriber. The order in which these
 * calls are made is decided by the callers.
 */
package com.dranemex.ZLCertAuthMC.mvp.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.DownLoadBeans;
import com.dranemex.ZLCertAuthMC.util.CertManager;
import com.dranemex.ZLCertAuthMC.util.ResultCallback;

import java.util.Map;

public class CertDownloadApi {
    public CertDownloadApi() {
    }

    /**
     * Saves the sign certificate, enc certificate and enc key from bean under cn.
     * bean.getData() must not be null. The outcome is reported through callback.
     */
    public void downloadCert(DownLoadBeans bean, String pin, String cn, ResultCallback callback) {
        CertManager certManager = CertManager.getInstance();
        certManager.saveCert(
                cn,
                bean.getData().getCert_sign(),
                bean.getData().getCert_enc(),
                bean.getData().getCert_enc_key(),
                callback);
    }

    public void requestDownload(Map<String, String> map, BaseSubscriber callback) {
        EasyHttp.get("api/cert/download")
                .params(map)
                .execute(String.class)
                .subscribe(callback);
    }

    public void downloadCallback(Map<String, String> map, BaseSubscriber callback) {
        EasyHttp.get( "api/cert/download/callback")
                .params(map)
                .execute(String.class)
                .subscribe(callback);
    }

    /**
     * Handles parameters the same way as requestDownload, but calls a separate endpoint to
     * download again.
     */
    public void reDownload(Map<String, String> map, BaseSubscriber callback) {
        EasyHttp.get("api/cert/reDownload")
                .params(map)
                .execute(String.class)
                .subscribe(callback);
    }
}
