/*
 * Binds a ClearCacheView presenter to a HomeModel created in its constructor; it sends no requests
 * of its own.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.api.HomeModel;
import com.dranemex.ZLCertAuthMC.mvp.callback.ClearCacheView;

public class HomePresenter extends BasePresenter<ClearCacheView> {

    private HomeModel model;

    public HomePresenter() {
        model = new HomeModel();
    }

}
