package com.dranemex.ZLCertAuthMC.presenter;

import com.google.gson.Gson;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.e.a_2;
import com.dranemex.ZLCertAuthMC.mvp.api.LogsApi;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.CertLogChildView;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.MyRefreshLayout;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.CertLogChildListBeans;

import java.util.Map;

/**
 * Loads certificate log children, either through a shared callback or through a refresh bound to a
 * layout.
 */
public class CertLogChildPresenter extends BasePresenter<CertLogChildView> {

    /**
     * Assigned only in refreshCertLogs, so the shared callback's error path relies on that method
     * having run first.
     */
    private MyRefreshLayout myRefreshLayout;
    private LogsApi model = new LogsApi();

    public void loadCertLogChildren(Map<String, String> maps) {
        model.getLogs(maps, callback);
    }

    /**
     * Shared by every loadCertLogChildren call. It expects each value to already be a
     * CertLogChildListBeans; a String throws ClassCastException.
     */
    com.zhouyou.http.e.a_2 callback = new a_2() {
        @Override
        public void a(ApiException e) {
            if (getView() != null) {
                myRefreshLayout.h();
            }
        }

        // Unlike the other handlers here, this does not call super.onNext.
        public void onResult(CertLogChildListBeans bean) {
            if (getView() != null) {
                getView().onCertLogChildRefreshed(bean);
            }
        }

        @Override
        public void onNext(Object o) {
            onResult((CertLogChildListBeans) o);
        }
    };

    public void refreshCertLogs(Map<String, String> maps, MyRefreshLayout refreshLayout) {
        this.myRefreshLayout = refreshLayout;
        model.getLogs(maps, new a_2() {
            @Override
            public void a(ApiException e) {
                if (getView() != null) {
                    // The error path calls g() here, while the shared callback calls h().
                    myRefreshLayout.g();
                }
            }

            public void onResult(String o) {
                if (getView() != null) {
                    getView().onCertLogChildLoaded(new Gson().fromJson(o, CertLogChildListBeans.class));
                }
            }

            @Override
            public void onNext(Object o) {
                onResult((String) o);
            }
        });
    }
}
