/*
 * Implements the certificate operations by forwarding each call to the certificate service that
 * attach looks up from the ServiceLocator for a Context, casting that service to CertApplier. The
 * same Context also receives results: asynchronous operations cast it to the matching callback
 * interface, so it must implement every callback its caller will use. attach must run before any
 * other method, since both fields start out null.
 */
package com.renlelio.mkey.sof.certoper.impl;

import android.content.Context;

import app.crypto.sof.api.KeyHolder;
import app.cert.apply.CertApplier;
import app.core.ServiceLocator;
import com.renlelio.mkey.sof.certoper.CertOper;
import com.renlelio.mkey.sof.interfaces.CheckWhiteListCallBack;
import com.renlelio.mkey.sof.interfaces.DelayCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertStatusCallBack;

/**
 * CertOper的实现类的基类
 */
public class CertOperAltBase implements CertOper {


    /**
     * Java上下文引用
     */
    public Context context;

    /**
     * Held as KeyHolder but cast to CertApplier on every use, so a service of another type makes
     * each operation throw ClassCastException.
     */
    public KeyHolder certService;

    public CertOperAltBase attach(Context context) {
        this.certService = ServiceLocator.getInstance(context).getCertService();
        this.context = context;
        return this;
    }

    @Override
    public void checkWhiteList() {
        CheckWhiteListCallBack cb = (CheckWhiteListCallBack) this.context;
        ((CertApplier) certService).checkWhiteList(context, cb);
    }

    @Override
    public void delayCert(int months, String extra) {
        ((CertApplier) certService).delayCert(months, extra, (DelayCertCallBack) context);
    }

    @Override
    public String exportExChangeUserCert() {
        // The exchange-certificate export maps onto the service's getCertSummary, not onto
        // exportCertificate.
        return ((CertApplier) certService).getCertSummary();
    }

    @Override
    public String exportUserCert() {
        return ((CertApplier) certService).exportCertificate();
    }

    @Override
    public void finalize() {
    }

    @Override
    public String getCertInfo(int certInfoType) {
        return ((CertApplier) certService).getCertInfo(certInfoType);
    }

    @Override
    public String getCertInfoByOid(String oid) {
        return ((CertApplier) certService).getExtensionByOid(oid);
    }

    @Override
    public void updateCertStatus(long certStatus, String desc) {
        ((CertApplier) certService).updateCertStatus(certStatus, desc, (UpdateCertStatusCallBack) context);

    }
}
