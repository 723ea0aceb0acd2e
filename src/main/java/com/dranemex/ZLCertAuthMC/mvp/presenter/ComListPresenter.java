/*
 * Requests a list through AdminListApi and hands the parsed GetComListBean to a ComListView.
 * Whichever way the request ends, it also ends the refresh and load-more states of the given
 * MyRefreshLayout. The caller supplies the whole parameter map.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.zhouyou.http.exception.ApiException;
import com.dranemex.ZLCertAuthMC.mvp.api.AdminListApi;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.ComListView;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.MyRefreshLayout;
import com.dranemex.ZLCertAuthMC.net.RequestHelper;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.GetComListBean;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;

import java.util.Map;

public class ComListPresenter extends BasePresenter<ComListView> {

    private AdminListApi model;

    public ComListPresenter() {
        model = new AdminListApi();
    }


    /**
     * refreshLayout is captured by the anonymous subscriber and used when the reply arrives. Both
     * finish calls run on success and on failure, so one method serves pull-to-refresh and paging
     * alike.
     */
    public void loadComList(Map<String, String> params, MyRefreshLayout refreshLayout, Context context) {


        model.getAdminOrComList(params, new com.zhouyou.http.subsciber.ProgressSubscriber<String>(context, RequestHelper.createProgressDialog(context)) {

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                // The failure message is shown as a toast before the layout is reset.
                ToastUtil.getInstance().show(e.getMessage());
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onNext(String response) {
                super.onNext(response);
                // Both refresh states end before the view check, so the layout stops its animation
                // even when no view is attached.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                if (ComListPresenter.this.getView() != null) {
                    ComListPresenter.this.getView().onComListLoaded(new Gson().fromJson(response, GetComListBean.class));
                }

            }


        });
    }


}
