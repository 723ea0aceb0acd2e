/*
 * Binds an AboutUsView presenter to an ApiStubThree model created in its constructor; it has no
 * request methods.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.api.ApiStubThree;
import com.dranemex.ZLCertAuthMC.mvp.callback.AboutUsView;

public class ReservedPresenter3 extends BasePresenter<AboutUsView> {
    private ApiStubThree model;

    public ReservedPresenter3() {
        model = new ApiStubThree();
    }

}
