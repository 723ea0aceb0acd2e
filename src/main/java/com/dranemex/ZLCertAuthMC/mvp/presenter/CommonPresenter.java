/*
 * Sends one form request with a progress dialog and parses the JSON reply with Gson into an
 * EasyResultBean for EasyResultOnlyView.onEasyResultOnly. Failures are shown as a toast, and the
 * view hears of a success only while it is attached.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import com.google.gson.Gson;
import com.zhouyou.http.subsciber.ProgressSubscriber;
import com.zhouyou.http.exception.ApiException;
import com.dranemex.ZLCertAuthMC.mvp.api.CertUpdateDialog;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.EasyResultOnlyView;
import com.dranemex.ZLCertAuthMC.net.RequestHelper;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.EasyResultBean;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;

import java.util.Map;

public class CommonPresenter extends BasePresenter<EasyResultOnlyView> {
    private CertUpdateDialog model = new CertUpdateDialog();

    /**
     * The request fields come from map as given. If no view is attached when the reply arrives,
     * the parsed result is dropped.
     */
    public void requestEasyResult(BaseActivity activity,Map<String,String> map,String actionLabel){
        // The request goes through CertUpdateDialog.showUpdateDialog, which shows actionLabel as
        // the submit text; the callback is built with this activity's progress config.
        model.showUpdateDialog(activity, map, new ProgressSubscriber(activity, RequestHelper.createProgressDialog(activity)){

            @Override
            public void onError(ApiException e) {
                // super.onError runs before the toast so the base class handling is kept.
                super.onError(e);
                ToastUtil.getInstance().show(e.getMessage());
            }

            public void handleSuccess(String result) {
                super.onNext(result);
                if (getView()!=null){
                    // Gson throws JsonSyntaxException if the reply is not valid JSON for
                    // EasyResultBean.
                    EasyResultBean easyResultBean = new Gson().fromJson(result, EasyResultBean.class);
                    getView().onEasyResultOnly(easyResultBean);
                }
            }

            @Override
            public void onNext(Object o) {
                // The stream hands over the raw response body. The cast assumes it is a String,
                // and any other type throws ClassCastException.
                handleSuccess((String) o);
            }

        }, actionLabel);
    }
}
