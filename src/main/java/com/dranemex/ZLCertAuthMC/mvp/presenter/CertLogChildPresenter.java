package com.dranemex.ZLCertAuthMC.mvp.presenter;

import com.google.gson.Gson;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.BaseSubscriber;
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
     * Assigned only in refreshCertLogs, so the load-more callback's error path relies on that method
     * having run first.
     */
    private MyRefreshLayout myRefreshLayout;
    private LogsApi model = new LogsApi();

    public void loadCertLogChildren(Map<String, String> maps) {
        model.getLogs(maps, newCallback());
    }

    /**
     * A new callback for each loadCertLogChildren call (an observer can be subscribed only once).
     * The reply arrives as a String and is parsed to CertLogChildListBeans.
     */
    private com.zhouyou.http.subsciber.BaseSubscriber newCallback() {
        return new BaseSubscriber() {
            @Override
            public void onError(ApiException e) {
                if (getView() != null) {
                    myRefreshLayout.finishLoadMore();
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
                onResult(new Gson().fromJson((String) o, CertLogChildListBeans.class));
            }
        };
    }

    public void refreshCertLogs(Map<String, String> maps, MyRefreshLayout refreshLayout) {
        this.myRefreshLayout = refreshLayout;
        model.getLogs(maps, new BaseSubscriber() {
            @Override
            public void onError(ApiException e) {
                if (getView() != null) {
                    // The error path calls finishRefresh() here, while the load-more callback calls finishLoadMore().
                    myRefreshLayout.finishRefresh();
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
