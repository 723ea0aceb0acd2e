/*
 * Forwards certificate work that needs no PIN to the inherited service field, cast to CertApplier:
 * applying, reapplying, generating CSRs, saving, renewing and updating user or enterprise details.
 * Each call passes the inherited context field as the listener, cast to the callback interface for
 * that operation. A context must therefore be bound with attachContext or setContext before any
 * call. That context must also implement the callback interface of every operation it triggers, or
 * the cast throws ClassCastException. Both binding methods end in bindCertContext and return this
 * for chaining.
 */
package com.renlelio.mkey.sof.certoper.impl;

import android.content.Context;

import app.cert.apply.CertApplier;

import com.renlelio.mkey.sof.certoper.CertOperWithoutPin;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.SaveCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;

public class CertOperWithoutPinImpl2 extends CertOperBase2 implements
        CertOperWithoutPin {

    @Override
    public CertOperBase2 attachContext(Context context) {
        return bindCertContext(context);
    }

    @Override
    public void applyEnterpriseCert(Enterprise enterpriseObj, int months,
                                    String extra) {

        ((CertApplier) this.service).applyEnterpriseCert(enterpriseObj, months, extra, (ApplyEnterpriseCertCallBack) this.context);
    }

    @Override
    public void applyUserCert(User userObj, int months, String extra) {
        ((CertApplier) this.service).applyUserCert(userObj, months, extra, (ApplyUserCertCallBack) this.context);
    }

    /**
     * Calls the base class's attachContext directly; calling this.attachContext here would loop
     * back into this method through the override.
     */
    public CertOperWithoutPinImpl2 bindCertContext(Context context) {
        super.attachContext(context);
        return this;
    }

    @Override
    public void finalize() {
        super.finalize();
    }

    /**
     * genEnterpriseCSR, genUserCSR and updateCert all pass the same literal "WTNC" as the second
     * argument to the applier.
     */
    @Override
    public void genEnterpriseCSR(Enterprise enterpriseObj) {
        ((CertApplier) this.service).generateEnterpriseCsr(enterpriseObj,
                "WTNC",
                (GenEnterpriseCSRCallBack) this.context);
    }

    @Override
    public void genUserCSR(User obj) {
        ((CertApplier) this.service).generateUserCsr(obj, "WTNC",
                (GenUserCSRCallBack) this.context);
    }

    @Override
    public void reApplyEnterpriseCert(Enterprise enterpriseObj,
                                      String emlAdress, String reason) {
        ((CertApplier) this.service).reapplyEnterpriseCert(enterpriseObj, emlAdress, reason, (ReApplyEnterpriseCertCallBack) this.context);
    }

    @Override
    public void reApplyUserCert(User userObj, String emlAdress, String reason) {
        ((CertApplier) this.service).reapplyUserCert2(userObj, emlAdress, reason, (ReApplyUserCertCallBack) this.context);
    }

    /**
     * The service's saveCert does not use extra.
     */
    @Override
    public void saveCert(String signCert, String encCert,
                         EncKeyInfo encKeyInfo, String extra) {
        ((CertApplier) this.service).saveCert(signCert, encCert, encKeyInfo, extra, (SaveCertCallBack) this.context);
    }

    @Override
    public CertOperWithoutPin setContext(Context context) {
        return bindCertContext(context);
    }

    @Override
    public void updateCert(int months, String emlAddress) {
        // Both casts happen before stage is written, so a wrong context or service type throws
        // before the applier is changed.
        UpdateCertCallBack callBack = (UpdateCertCallBack) this.context;
        CertApplier applier = (CertApplier) this.service;
        // Writes the stage field on the shared applier before delegating; the value stays on the
        // applier after this call returns, so later calls through the same service see it.
        applier.stage = 9;
        applier.updateCert(months, "WTNC", callBack);
    }

    @Override
    public void updateEntInfo(Enterprise enterpriseObj, String emlAddress) {
        ((CertApplier) this.service).updateEnterpriseInfo(enterpriseObj, emlAddress, (UpdateEntInfoCallBack) this.context);
    }

    @Override
    public void updateUserInfo(User userObj, String emlAddress) {
        ((CertApplier) this.service).updateUserInfo2(userObj, emlAddress, (UpdateUserInfoCallBack) this.context);
    }

}
