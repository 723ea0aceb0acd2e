/*
 * Sends one grant request through GrantAdminApi under a progress dialog, toasts any failure
 * message, and passes the parsed EasyResultBean to the attached EasyResultView.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.ProgressSubscriber;
import com.dranemex.ZLCertAuthMC.mvp.api.GrantAdminApi;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.EasyResultView;
import com.dranemex.ZLCertAuthMC.net.RequestHelper;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.EasyResultBean;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;

import java.util.Map;

public class SimpleResultPresenter extends BasePresenter<EasyResultView> {


    private GrantAdminApi model = new GrantAdminApi();


    public void requestEasyResult(Map<String,String> maps, Context context) {
        // grantAdmin takes the subscriber before the parameter map. onNext expects the reply as a
        // String and forwards it to onResult for parsing.
        model.grantAdmin(new ProgressSubscriber(context, RequestHelper.createProgressDialog(context)) {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                ToastUtil.getInstance().show(e.getMessage());
            }

            public void onResult(String o) {
                super.onNext(o);
                if (getView() != null) {
                    getView().onEasyResult(new Gson().fromJson(o, EasyResultBean.class));
                }
            }

            @Override
            public void onNext(Object o) {
                onResult((String) o);
            }
        },maps);
    }
}
