/*
 * Forwards the steps of a signing flow to a SignFlowPresenter model and relays one server reply to
 * a SelectCertFunctionView. bindCertFields passes the certificate and scan fields, together with
 * this presenter, to startSignFlow. loadCertFunctions posts the scan response and, on success,
 * hands the parsed SelectCertFunctionBeans to the view with the ticket, sign_sid and signData it
 * captured. openCertFunction passes such a bean to openSignResult, and handleKey delegates key
 * handling to the model.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zhouyou.http.exception.ApiException;
import com.dranemex.ZLCertAuthMC.mvp.api.SignFlowPresenter;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.SelectCertFunctionView;
import com.dranemex.ZLCertAuthMC.net.RequestHelper;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.SelectCertFunctionBeans;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;

import java.util.Map;

public class SelectCertFunctionPresenter extends BasePresenter<SelectCertFunctionView> {

    private SignFlowPresenter model;

    public SelectCertFunctionPresenter() {
        model = new SignFlowPresenter();
    }

    public void bindCertFields(TextView certNameView, TextView pinView, String type, String message, String serialNumber, String url, String guid, String scanTitle, Context context, String certCn) {
        // Passes this presenter into the model alongside the views and the scan values, which are
        // forwarded in the same order.
        model.startSignFlow(certNameView, pinView, type, message, serialNumber, url, guid, scanTitle, this, context, certCn);
    }

    public void openCertFunction(BaseActivity context, SelectCertFunctionBeans bean, String signData, String algorithm, String certId) {
        model.openSignResult(context, bean, signData, algorithm, certId);
    }

    /**
     * Parameters are final so the anonymous subscriber can capture them. They are handed back
     * unchanged with the parsed reply, tying the reply to the request that produced it.
     */
    public void loadCertFunctions(final Map<String, String> params, final String ticket, final String sign_sid, final String signData, Context context) {

        model.postScanResponse(params, new com.zhouyou.http.subsciber.ProgressSubscriber<String>(context, RequestHelper.createProgressDialog(context)) {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                // A failure only shows its message; the view gets no callback.
                ToastUtil.getInstance().show(e.getMessage());
            }

            @Override
            public void onNext(String response) {
                super.onNext(response);

                // Returns early when the view is detached, so the reply is not parsed.
                if (SelectCertFunctionPresenter.this.getView() == null) {
                    return;
                }
                SelectCertFunctionPresenter.this.getView().onSelectCertFunction(new Gson().fromJson(response, SelectCertFunctionBeans.class), ticket, sign_sid, signData);
            }
        });
    }

    public boolean handleKey(int id, KeyEvent e) {
        // Returns the model's result for this key id and event unchanged.
        return model.handleBackKey(id, e);
    }
}
