/*
 * Sends a certificate PIN change to the server and hands the parsed reply to a ModifyPwdView.
 * changeCertPin builds a request map from the chosen installed certificate, the new PIN, and the
 * phone number and API token held in UserSession. It passes the map with a progress subscriber to
 * the PasswordChangePresenter model, and on success parses the JSON reply into ModifyPwdBeans for
 * the view. verifyPassword only forwards the two entries to the model's check and sends nothing.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.zhouyou.http.exception.ApiException;
import com.dranemex.ZLCertAuthMC.mvp.api.PasswordChangePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.ModifyPwdView;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.net.RequestHelper;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.InstalledCertBean;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.ModifyPwdBeans;
import com.dranemex.ZLCertAuthMC.util.UserSession;

import java.util.HashMap;
import java.util.Map;

public class CertPinPresenter extends BasePresenter<ModifyPwdView> {

    /**
     * Created once in the constructor and shared by the request and the entry check.
     */
    private PasswordChangePresenter model;

    public CertPinPresenter() {
        model = new PasswordChangePresenter();
    }

    public void changeCertPin(Context context, InstalledCertBean.DataBean installCert, String pwd) {
        Map<String, String> params = new HashMap<>();
        // The certificate id is turned into text because the map holds only strings; installCert
        // must not be null, or this line throws.
        params.put("cert_id", String.valueOf(installCert.getId()));
        params.put("serial_num", installCert.getSerial_num());
        // Phone number and API token are read from UserSession at call time rather than stored in
        // the presenter.
        params.put("phone_num", UserSession.getPhoneNum());
        params.put("api_token", UserSession.getApiToken());
        params.put("pin", pwd);
        model.changePassword(params, new com.zhouyou.http.subsciber.ProgressSubscriber<String>(context, RequestHelper.createProgressDialog(context)) {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
            }

            @Override
            public void onNext(String response) {
                super.onNext(response);
                // The view may have been detached while the request ran; the null check drops the
                // reply instead of throwing.
                if (CertPinPresenter.this.getView() != null) {
                    CertPinPresenter.this.getView().onModifyPwdSuccess(new Gson().fromJson(response, ModifyPwdBeans.class));
                }
            }
        });
    }

    public boolean verifyPassword(String pwd, String checkPwd) {
        return model.validatePasswordChange(pwd, checkPwd);
    }
}
