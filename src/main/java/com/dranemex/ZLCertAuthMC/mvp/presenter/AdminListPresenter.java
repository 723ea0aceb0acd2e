/*
 * Presenter for an admin screen that sends two kinds of request through AdminApi and parses each
 * JSON reply with Gson for the attached EasyResultAdminView. requestEasyResult runs under a
 * progress dialog and toasts failures, while loadAdminList drives a MyRefreshLayout and reports
 * nothing on failure. In both, onNext casts the raw reply to String and forwards it to onResult.
 * onResult parses the reply and hands the bean to the view only while getView() is non-null.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.zhouyou.http.subsciber.ProgressSubscriber;
import com.dranemex.ZLCertAuthMC.mvp.api.AdminApi;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.EasyResultAdminView;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.MyRefreshLayout;
import com.dranemex.ZLCertAuthMC.net.RequestHelper;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.EasyResultBean;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.GetAdminListBean;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;

import java.util.Map;

public class AdminListPresenter extends BasePresenter<EasyResultAdminView> {

    private AdminApi model = new AdminApi();


    /**
     * grantAdmin takes the subscriber first and the parameter map second, the reverse order of
     * getAdminOrComList. A new progress dialog is built from the given context on every call.
     */
    public void requestEasyResult(Map<String,String> maps, Context context) {
        model.grantAdmin(new ProgressSubscriber(context, RequestHelper.createProgressDialog(context)) {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                ToastUtil.getInstance().show(e.getMessage());
            }

            public void onResult(String o) {
                // The raw String reaches the superclass before parsing, so that step runs even
                // when the view has detached.
                super.onNext(o);
                if (getView() != null) {
                    getView().onEasyResultAdmin(new Gson().fromJson(o, EasyResultBean.class));
                }
            }

            @Override
            public void onNext(Object o) {
                onResult((String) o);
            }
        }, maps);
    }

    /**
     * No progress dialog or toast here. refreshLayout.finishLoadMore() and finishRefresh() are called on both the error and
     * the success path.
     */
    public void loadAdminList(Map<String, String> maps, MyRefreshLayout refreshLayout) {
        model.getAdminOrComList(maps, new BaseSubscriber() {
            @Override
            public void onError(ApiException e) {
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }

            public void onResult(String string) {
                super.onNext(string);
                // Both indicators stop before parsing and before the view check, so the layout
                // settles even with no view attached or when the JSON cannot be parsed.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                if (getView() != null) {
                    getView().onAdminListLoaded(new Gson().fromJson(string, GetAdminListBean.class));
                }
            }

            @Override
            public void onNext(Object o) {
                onResult((String) o);
            }
        });
    }
}
