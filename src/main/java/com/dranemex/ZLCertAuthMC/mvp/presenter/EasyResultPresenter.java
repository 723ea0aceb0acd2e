/*
 * Sends a certificate order update through CertsOrderApi and reports the outcome to
 * EasyResultSimpleView. The caller's map goes to updateCertsOrder unchanged. onNext casts the
 * String reply and routes it to onResult, which calls the parent onNext and then parses the reply
 * only while a view is attached. Failures reach the user only as a toast.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.ProgressSubscriber;
import com.dranemex.ZLCertAuthMC.mvp.api.CertsOrderApi;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.EasyResultSimpleView;
import com.dranemex.ZLCertAuthMC.net.RequestHelper;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.EasyResultBean;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;

import java.util.Map;

/**
 * Sends updateCertsOrder and reports the parsed EasyResultBean through onEasyResultSimple.
 */
public class EasyResultPresenter extends BasePresenter<EasyResultSimpleView> {


    private CertsOrderApi model = new CertsOrderApi();


    public void requestEasyResult(Map<String,String> maps, Context context) {
        // A progress dialog is shown for this context, and a failure is toasted with the exception
        // message.
        model.updateCertsOrder(maps, new ProgressSubscriber(context, RequestHelper.createProgressDialog(context)) {
            @Override
            public void onError(ApiException e) {
                // The parent's error handling runs before the toast, and the view receives no
                // error callback.
                super.onError(e);
                ToastUtil.getInstance().show(e.getMessage());
            }

            public void onResult(String o) {
                super.onNext(o);
                // With no view attached the reply is discarded unparsed, and a malformed body
                // makes Gson throw before onEasyResultSimple.
                if (getView() != null) {
                    getView().onEasyResultSimple(new Gson().fromJson(o, EasyResultBean.class));
                }
            }

            @Override
            public void onNext(Object o) {
                // Any reply that is not a String throws ClassCastException here.
                onResult((String) o);
            }
        });
    }
}
