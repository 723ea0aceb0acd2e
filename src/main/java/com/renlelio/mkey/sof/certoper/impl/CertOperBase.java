/*
 * Forwards each certificate operation to the CertApplier obtained in attach, passing the stored
 * Context both as the Android context and, cast to the relevant callback type, as the receiver of
 * the asynchronous result. CertOperWithPinImpl and the two PIN-less classes build on these fields
 * and on the shared read-only queries here.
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

public class CertOperBase implements CertOper {
    public KeyHolder certService;
    public Context context;

    /**
     * Looks the service up again on each call, so calling it with another Context replaces both
     * fields; returns this for chaining.
     */
    public CertOperBase attach(Context context) {
        this.certService = ServiceLocator.getInstance(context).getCertService();
        this.context = context;
        return this;
    }

    @Override
    public void checkWhiteList() {
        ((CertApplier) this.certService).checkWhiteList(this.context, ((CheckWhiteListCallBack) this.context));
    }

    @Override
    public void delayCert(int months, String passwd) {
        ((CertApplier) this.certService).delayCert(months, passwd, (DelayCertCallBack) this.context);
    }

    @Override // com.renlelio.mkey.sof.certoper.CertOper
    public String exportExChangeUserCert() {
        return ((CertApplier) this.certService).getCertSummary();
    }

    @Override
    public String exportUserCert() {
        return ((CertApplier) this.certService).exportCertificate();
    }

    /**
     * Empty override of Object.finalize; the subclasses chain to it.
     */
    @Override
    public void finalize() {
    }

    @Override
    public String getCertInfo(int i) {
        return ((CertApplier) this.certService).getCertInfo(i);
    }

    @Override
    public String getCertInfoByOid(String str) {
        return ((CertApplier) this.certService).getExtensionByOid(str);
    }

    @Override
    public void updateCertStatus(long certStatus, String desc) {
        ((CertApplier) certService).updateCertStatus(certStatus, desc,
                (UpdateCertStatusCallBack)context);
    }
}
