/*
 * Presenter for the installed-certificate list, built on CertListApi. bindInstalledCertList hands
 * the RecyclerView and adapter to the api. loadInstalledCerts fetches the list without a dialog
 * and delivers an InstalledCertBean. requestCertOperation sends an update under a progress dialog
 * and delivers an EasyResultBean. Both replies arrive as JSON Strings that onNext casts and
 * onResult parses with Gson, and the EasyResultCertView is called only while one is attached.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.zhouyou.http.subsciber.ProgressSubscriber;
import com.dranemex.ZLCertAuthMC.mvp.api.CertListApi;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.EasyResultCertView;
import com.dranemex.ZLCertAuthMC.net.RequestHelper;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.EasyResultBean;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.InstalledCertBean;
import com.dranemex.ZLCertAuthMC.ui.adapter.InstalledCertAdapter;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;

import java.util.Map;

public class InstalledCertPresenter extends BasePresenter<EasyResultCertView> {
    private CertListApi model = new CertListApi();

    /**
     * Pure delegation: no request is made here and the view is not involved.
     */
    public void bindInstalledCertList(Context context, RecyclerView recyclerView, InstalledCertAdapter adapter) {
        model.setupCertList(context, recyclerView, adapter);
    }

    public void loadInstalledCerts(Map<String, String> queryParams) {
        // No progress dialog. A failure is printed and its message toasted; the view gets nothing.
        model.getCertList(queryParams, new BaseSubscriber() {
            @Override
            public void onError(ApiException e) {
                e.printStackTrace();
                ToastUtil.getInstance().show(e.getMessage());
            }

            public void onResult(String response) {
                super.onNext(response);
                if (getView() != null) {
                    getView().onInstalledCertResult(
                            new Gson().fromJson(response, InstalledCertBean.class)
                    );
                }
            }

            @Override
            public void onNext(Object o) {
                onResult((String) o);
            }
        });
    }

    public void requestCertOperation(Map<String,String> maps, Context context) {
        // Builds a new progress dialog per call from the given context. A failure goes to the
        // superclass and then to a toast, so the view hears only of success.
        model.updateCerts(maps, new ProgressSubscriber(context, RequestHelper.createProgressDialog(context)) {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                ToastUtil.getInstance().show(e.getMessage());
            }

            public void onResult(String o) {
                super.onNext(o);
                if (getView() != null) {
                    getView().onEasyResultCert(new Gson().fromJson(o, EasyResultBean.class));
                }
            }

            @Override
            public void onNext(Object o) {
                onResult((String) o);
            }
        });
    }
}
