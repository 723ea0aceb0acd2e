/*
 * Drives SMS verification through SmsCodeApi. requestSmsCode asks for a code to be sent to a phone
 * number and delivers a MesageCodeBeans. requestSmsCheck submits the given fields for checking and
 * delivers a SmsCheakBeans. Both run under their own progress dialog, toast failures, and reach
 * the SmsCodeView only while it is attached. Nothing in this class ties a check to an earlier
 * send.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.ProgressSubscriber;
import com.dranemex.ZLCertAuthMC.mvp.api.SmsCodeApi;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.SmsCodeView;
import com.dranemex.ZLCertAuthMC.net.RequestHelper;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.MesageCodeBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.SmsCheakBeans;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;

import java.util.Map;

public class SmsPresenter extends BasePresenter<SmsCodeView> {

    private SmsCodeApi model = new SmsCodeApi();

    public void requestSmsCode(String phone, Context context) {
        // Each call builds a new ProgressSubscriber with a progress dialog from RequestHelper for this context.
        model.sendSms(phone, new ProgressSubscriber(context, RequestHelper.createProgressDialog(context)) {
            @Override
            public void onError(ApiException e) {
                // This override calls super.onError(e), like requestSmsCheck, then prints the trace
                // and toasts the message.
                super.onError(e);
                e.printStackTrace();
                ToastUtil.getInstance().show(e.getMessage());
            }

            public void onResult(String o) {
                // The raw String reaches the superclass before the view check, so that step runs
                // even with no view attached.
                super.onNext(o);
                if (getView() != null) {
                    getView().onMessageCodeResult(new Gson().fromJson(o, MesageCodeBeans.class));
                }
            }

            @Override
            public void onNext(Object o) {
                onResult((String) o);
            }
        });
    }

    public void requestSmsCheck(Map<String, String> maps, Context context) {
        // The map is passed to checkSms unchanged, so its keys are whatever the api expects.
        model.checkSms(maps, new ProgressSubscriber(context, RequestHelper.createProgressDialog(context)) {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                ToastUtil.getInstance().show(e.getMessage());
            }

            public void onResult(String o) {
                super.onNext(o);
                if (getView() != null) {
                    getView().onSmsCheckResult(new Gson().fromJson(o, SmsCheakBeans.class));
                }
            }

            @Override
            public void onNext(Object o) {
                onResult((String) o);
            }
        });
    }
}
