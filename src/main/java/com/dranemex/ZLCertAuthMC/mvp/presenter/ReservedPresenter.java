/*
 * Declares a presenter for a RegisterView that only creates a ReservedModel in its constructor and
 * has no other methods.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.api.ReservedModel;
import com.dranemex.ZLCertAuthMC.mvp.callback.RegisterView;

public class ReservedPresenter extends BasePresenter<RegisterView> {

    private ReservedModel model;

    public ReservedPresenter() {
        model = new ReservedModel();
    }

}
