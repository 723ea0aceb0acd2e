package com.dranemex.ZLCertAuthMC.presenter;

import com.google.gson.Gson;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.e.a_2;
import com.dranemex.ZLCertAuthMC.mvp.api.AdminComListApi;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.ComListSimpleView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.GetComListBean;

import java.util.Map;

/**
 * Loads the company list and passes the GetComListBean to ComListSimpleView.
 */
public class AdminComListPresenter extends BasePresenter<ComListSimpleView> {

    private AdminComListApi model = new AdminComListApi();

    public void loadComList(Map<String, String> maps) {
        model.getAdminOrComList(maps, new a_2() {
            @Override
            public void a(ApiException e) {
                // Errors are only printed; the view is not told.
                e.printStackTrace();
            }

            public void onResult(String string) {
                super.onNext(string);
                // There is no getView() null check, so a view must be attached when the reply
                // arrives.
                getView().onComListResult(new Gson().fromJson(string, GetComListBean.class));
            }

            @Override
            public void onNext(Object o) {
                onResult((String) o);
            }
        });
    }
}
