/*
 * Adapts the cert service from ServiceLocator to the CertOper interface. attachContext stores both
 * the service and the Context, and every other method casts the service to CertApplier and
 * forwards its arguments. The export and info methods return a String directly. The status, delay
 * and white-list methods return nothing and pass the Context as the callback, so the Context must
 * implement each matching callback interface. attachContext must run before any other call,
 * because nothing else here sets either field.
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

public class CertOperBase2 implements CertOper {

    /**
     * This field is both the Android Context and the receiver of results, and each asynchronous
     * method casts it to a different callback interface.
     */
    public Context context;

    /**
     * It is declared as KeyHolder but used only through casts to CertApplier, so any other
     * implementation fails with ClassCastException on the first forwarded call.
     */
    public KeyHolder service;

    public CertOperBase2 attachContext(Context context) {

        // The service is looked up from the parameter, before the field is assigned, so the lookup
        // never reads a previous Context.
        service = ServiceLocator.getInstance(context).getCertService();
        this.context = context;
        return this;
    }

    @Override
    public String exportUserCert() {
        return ((CertApplier) service).exportCertificate();
    }

    @Override
    public String exportExChangeUserCert() {
        return ((CertApplier) service).getCertSummary();
    }

    @Override
    public void updateCertStatus(long certStatus, String desc) {
        ((CertApplier) service).updateCertStatus(certStatus, desc, (UpdateCertStatusCallBack) context);
    }

    @Override
    public void delayCert(int months, String certReqId) {
        ((CertApplier) service).delayCert(months, certReqId, (DelayCertCallBack) context);
    }

    @Override
    public String getCertInfo(int attr) {
        return ((CertApplier) service).getCertInfo(attr);
    }

    @Override
    public String getCertInfoByOid(String oid) {
        return ((CertApplier) service).getExtensionByOid(oid);
    }

    @Override
    public void checkWhiteList() {

        ((CertApplier) service).checkWhiteList(context, (CheckWhiteListCallBack) context);
    }

    @Override
    public void finalize() {
    }
}
