/*
 * Connects a view that shows installed certificates and orders to CertListModel. Each load method
 * sends its params through the model. On success it parses the reply with Gson into
 * InstalledCertBean or OrderListBean and passes the result to the view. Errors are only printed,
 * so the view gets no callback when a request fails.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.zhouyou.http.exception.ApiException;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.api.CertListModel;
import com.dranemex.ZLCertAuthMC.mvp.callback.InstalledCertAndOrderView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.InstalledCertBean;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.OrderListBean;

import java.util.Map;

public class CertListPresenter extends BasePresenter<InstalledCertAndOrderView> {
    private CertListModel model;

    public CertListPresenter() {
        model = new CertListModel();

    }

    /**
     * Only forwards to the model, which sets a vertical layout manager and then the adapter.
     */
    public void setupRecycler(Context context, RecyclerView recyclerView, com.chad.library.adapter.base.BaseQuickAdapter adapter) {
        model.setupList(context, recyclerView, adapter);
    }

    public void loadInstalledCerts(Map<String, String> params) {
        model.fetchCerts(params, new com.zhouyou.http.subsciber.BaseSubscriber<String>() {
            @Override
            public void onError(ApiException e) {
                // The view is not told about the error, so any loading state it shows stays as it
                // is.
                e.printStackTrace();
            }

            @Override
            public void onNext(String response) {
                super.onNext(response);
                // The view is read again when the reply arrives, because it may have been detached
                // while the request ran; if so, the parsed result is dropped.
                if (CertListPresenter.this.getView() != null) {
                    CertListPresenter.this.getView().onInstalledCertLoaded(new Gson().fromJson(response, InstalledCertBean.class));
                }
            }
        });
    }

    /**
     * Works the same way as loadInstalledCerts but uses the order-list request and OrderListBean.
     */
    public void loadOrders(Map<String, String> params) {
        model.fetchOrderList(params, new com.zhouyou.http.subsciber.BaseSubscriber<String>() {
            @Override
            public void onError(ApiException e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(String response) {
                super.onNext(response);
                if (CertListPresenter.this.getView() != null) {
                    CertListPresenter.this.getView().onOrderListLoaded(new Gson().fromJson(response, OrderListBean.class));
                }
            }
        });
    }
}
