/*
 * Loads the certificate order list through CertOrderListApi, stops the given layout's refresh, and
 * hands the parsed OrderListBean to the attached view.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import com.google.gson.Gson;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.dranemex.ZLCertAuthMC.mvp.api.CertOrderListApi;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.OrderListView;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.MyRefreshLayout;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.OrderListBean;

import java.util.Map;

public class OrderListPresenter extends BasePresenter<OrderListView> {

    private CertOrderListApi model = new CertOrderListApi();


    public void loadOrderList(Map<String, String> maps, MyRefreshLayout refreshLayout) {
        model.getOrderList(maps, new BaseSubscriber() {
            @Override
            public void onError(ApiException e) {
                // Only finishRefresh() is called, on both paths. The view is not told of errors.
                refreshLayout.finishRefresh();
            }

            public void onResult(String string) {
                // The refresh stops before the view check and before parsing, so the layout
                // settles even when the view has gone or the JSON cannot be parsed.
                refreshLayout.finishRefresh();
                if (getView() != null) {
                    getView().onOrderListResult(new Gson().fromJson(string, OrderListBean.class));
                }
            }

            @Override
            public void onNext(Object o) {
                onResult((String) o);
            }
        });
    }
}
