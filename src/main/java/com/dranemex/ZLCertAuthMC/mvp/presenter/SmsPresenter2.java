/*
 * Handles SMS verification for SmsCheckResultView. sendSmsCode asks SmsVerifyApi to send a code
 * and reports MesageCodeBeans through onSmsCodeSent. checkSmsCode submits a map and reports
 * SmsCheakBeans through onSmsCodeChecked. Both toast the exception message on failure and reach
 * the view only while it is attached. checkPhone and checkCredentials are synchronous checks that
 * send nothing.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import com.google.gson.Gson;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.zhouyou.http.exception.ApiException;
import com.dranemex.ZLCertAuthMC.mvp.api.SmsVerifyApi;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.SmsCheckResultView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.MesageCodeBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.SmsCheakBeans;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;

import java.util.Map;

public class SmsPresenter2 extends BasePresenter<SmsCheckResultView> {
    private SmsVerifyApi model = new SmsVerifyApi();

    /**
     * No progress dialog is shown while the code is requested. tel goes to the model unchanged.
     */
    public void sendSmsCode(String tel, BaseActivity activity){
        model.sendSms(tel, new BaseSubscriber() {
            @Override
            public void onError(ApiException e) {
                ToastUtil.getInstance().show(e.getMessage());
            }

            public void handleSuccess(String result) {
                super.onNext(result);
                if (getView()!=null){
                    MesageCodeBeans mesageCodeBeans = new Gson().fromJson(result, MesageCodeBeans.class);
                    getView().onSmsCodeSent(mesageCodeBeans);
                }
            }

            @Override
            public void onNext(Object o) {
                handleSuccess((String) o);
            }
        });
    }

    /**
     * The map is passed through unchanged, so its keys must be the ones SmsVerifyApi.checkSms
     * expects.
     */
    public void checkSmsCode(Map<String,String> map, BaseActivity activity){
        model.checkSms(map, new BaseSubscriber() {
            @Override
            public void onError(ApiException e) {
                ToastUtil.getInstance().show(e.getMessage());
            }

            public void handleSuccess(String result) {
                super.onNext(result);
                if (getView()!=null){
                    SmsCheakBeans smsCheakBeans = new Gson().fromJson(result, SmsCheakBeans.class);
                    getView().onSmsCodeChecked(smsCheakBeans);
                }
            }

            @Override
            public void onNext(Object o) {
                handleSuccess((String) o);
            }
        });
    }

    /**
     * A local check through validatePhoneNumber. True means the model accepts tel.
     */
    public boolean checkPhone(String tel){
        return model.validatePhoneNumber(tel);
    }

    /**
     * A local check of phone and code together through validateSmsCode.
     */
    public boolean checkCredentials(String tel,String smsCode){
        return model.validateSmsCode(tel,smsCode);
    }
}
