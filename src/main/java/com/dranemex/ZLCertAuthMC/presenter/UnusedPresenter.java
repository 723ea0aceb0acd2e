package com.dranemex.ZLCertAuthMC.presenter;

import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.api.ApiStubOne;
import com.dranemex.ZLCertAuthMC.mvp.callback.UnusedView;

/**
 * Presenter for UnusedView that only creates its model and sends no requests.
 */
public class UnusedPresenter extends BasePresenter<UnusedView> {

    private ApiStubOne model;

    public UnusedPresenter() {
        model = new ApiStubOne();
    }

}
