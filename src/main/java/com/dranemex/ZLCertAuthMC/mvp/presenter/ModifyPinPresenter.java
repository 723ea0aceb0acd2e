/*
 * Changes a certificate's PIN. modifyPin builds the request from the chosen certificate, the
 * UserSession values and the new PIN, then sends it through PasswordApi with a progress dialog.
 * The parsed ModifyPwdBeans is passed to ChangePwdView.onChangePwdResult, and errors are toasted
 * after the base handling. checkPin runs the model's local form check and sends nothing.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.zhouyou.http.subsciber.ProgressSubscriber;
import com.zhouyou.http.exception.ApiException;
import com.dranemex.ZLCertAuthMC.mvp.api.PasswordApi;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.ChangePwdView;
import com.dranemex.ZLCertAuthMC.net.RequestHelper;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.InstalledCertBean;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.ModifyPwdBeans;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;
import com.dranemex.ZLCertAuthMC.util.UserSession;

import java.util.HashMap;
import java.util.Map;

public class ModifyPinPresenter extends BasePresenter<ChangePwdView> {
    private PasswordApi model = new PasswordApi();


    /**
     * dataBean must be non-null because its id and serial number are read straight away. newPwd is
     * sent as given, since this method does not validate it.
     */
    public void modifyPin(Context context, InstalledCertBean.DataBean dataBean,String newPwd){
        Map<String, String> checkMap = new HashMap<>();
        // The map holds only strings, so the id is converted with String.valueOf.
        checkMap.put("cert_id", String.valueOf(dataBean.getId()));
        checkMap.put("serial_num",dataBean.getSerial_num());
        // The phone number and token are read from UserSession when this runs, so the session must
        // already hold them.
        checkMap.put("phone_num", UserSession.getPhoneNum());
        checkMap.put("api_token", UserSession.getApiToken());
        checkMap.put("pin",newPwd);

        model.changePassword(checkMap, new ProgressSubscriber(context, RequestHelper.createProgressDialog(context)) {
            @Override
            public void onError(ApiException e) {
                // super.onError runs before the error toast so the base class handling is kept.
                super.onError(e);
                ToastUtil.getInstance().show(e.getMessage());
            }

            public void handleSuccess(String result) {
                super.onNext(result);

                if (getView()!=null){
                    ModifyPwdBeans modifyPwdBeans = new Gson().fromJson(result, ModifyPwdBeans.class);
                    getView().onChangePwdResult(modifyPwdBeans);
                }


            }

            @Override
            public void onNext(Object o) {
                handleSuccess((String) o);
            }
        });
    }

    /**
     * A synchronous form check: the model checks the old pin, then the new pin against its
     * confirmation.
     */
    public boolean checkPin(String oldPwd,String pwd1,String pwd2){
        return model.checkPasswordForm(oldPwd,pwd1,pwd2);
    }
}
