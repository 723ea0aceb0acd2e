package com.dranemex.ZLCertAuthMC.mvp.presenter;

import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.api.ApiStubOne;
import com.dranemex.ZLCertAuthMC.mvp.callback.UserInfoView;

/**
 * Presenter for UserInfoView that only creates its model and sends no requests.
 */
public class UnusedPresenter extends BasePresenter<UserInfoView> {

    private ApiStubOne model;

    public UnusedPresenter() {
        model = new ApiStubOne();
    }

}
