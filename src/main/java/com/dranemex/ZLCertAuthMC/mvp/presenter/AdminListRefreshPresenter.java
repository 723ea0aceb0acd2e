/*
 * Loads the admin or company list through AdminListQueryApi.getAdminOrComList. Both of the
 * caller's refresh-layout indicators are stopped whether the request fails or succeeds. onNext
 * casts the raw reply to String and routes it to onResult. onResult finishes the layout and then,
 * only while a view is attached, parses the reply with Gson into GetAdminListBean.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import com.google.gson.Gson;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.dranemex.ZLCertAuthMC.mvp.api.AdminListQueryApi;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.AdminListView;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.MyRefreshLayout;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.GetAdminListBean;

import java.util.Map;

/**
 * Same list load as AdminListPresenter.loadAdminList, reported through AdminListView.onAdminList
 * instead.
 */
public class AdminListRefreshPresenter extends BasePresenter<AdminListView> {
    /**
     * One query API instance is created with the presenter and serves every load.
     */
    private AdminListQueryApi model = new AdminListQueryApi();

    /**
     * Each call builds a new subscriber that captures refreshLayout, so nothing is stored on the
     * presenter between loads.
     */
    public void loadAdminList(Map<String, String> queryParams, MyRefreshLayout refreshLayout) {
        model.getAdminOrComList(queryParams, new BaseSubscriber() {
            @Override
            public void onError(ApiException e) {
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }

            public void onResult(String response) {
                // This calls the parent onNext directly, not the override below, so it does not
                // recurse.
                super.onNext(response);
                // These run before the getView() check, so the layout is updated even with no view
                // attached.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                if (getView() != null) {
                    // A malformed body makes Gson throw here, after the layout has already been
                    // finished.
                    getView().onAdminList(new Gson().fromJson(response, GetAdminListBean.class));
                }
            }

            @Override
            public void onNext(Object o) {
                // Any reply that is not a String throws ClassCastException at this cast.
                onResult((String) o);
            }
        });
    }
}
