/*
 * Binds a ForgotPwdView presenter to a PlaceholderModel created in its constructor; it has no
 * methods that send requests.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.api.PlaceholderModel;
import com.dranemex.ZLCertAuthMC.mvp.callback.ForgotPwdView;

public class PlaceholderPresenter extends BasePresenter<ForgotPwdView> {
    private PlaceholderModel model;

    public PlaceholderPresenter() {
        model = new PlaceholderModel();
    }

}
