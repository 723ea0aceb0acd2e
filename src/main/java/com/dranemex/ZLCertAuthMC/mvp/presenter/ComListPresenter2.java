/*
 * Loads a company or admin list through AdminComListApi and passes the Gson-parsed GetComListBean
 * to the attached view. Errors are printed and never reach the view.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import com.google.gson.Gson;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.dranemex.ZLCertAuthMC.mvp.api.AdminComListApi;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.ComListSimpleView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.GetComListBean;

import java.util.Map;

public class ComListPresenter2 extends BasePresenter<ComListSimpleView> {

    private AdminComListApi model = new AdminComListApi();

    public void loadComList(Map<String, String> maps) {
        // The subscriber is raw, so onNext receives an Object; it casts it to String and hands it
        // to onResult.
        model.getAdminOrComList(maps, new BaseSubscriber() {
            @Override
            public void onError(ApiException e) {
                e.printStackTrace();
            }

            public void onResult(String string) {
                // The base onNext runs here inside onResult rather than in onNext itself, so it
                // still runs once per reply.
                super.onNext(string);
                // The reply is dropped if no view is attached when it arrives.
                if (getView() == null) {
                    return;
                }
                getView().onComListResult(new Gson().fromJson(string, GetComListBean.class));
            }

            @Override
            public void onNext(Object o) {
                onResult((String) o);
            }
        });
    }
}
