/*
 * Ties a WelcomeView presenter to an ApiStubEight model and adds nothing beyond BasePresenter.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import com.dranemex.ZLCertAuthMC.mvp.api.ApiStubEight;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.WelcomeView;

public class ScanPresenter extends BasePresenter<WelcomeView> {
    private ApiStubEight model = new ApiStubEight();
}
