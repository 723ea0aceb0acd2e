/*
 * Ties a SplashView presenter to an ApiStubSeven model and adds nothing beyond BasePresenter.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import com.dranemex.ZLCertAuthMC.mvp.api.ApiStubSeven;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.SplashView;

public class UserPresenter extends BasePresenter<SplashView> {
    private ApiStubSeven model = new ApiStubSeven();
}
