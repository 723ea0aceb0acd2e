/*
 * Ties a MainView presenter to an ApiStubSix model and adds nothing beyond BasePresenter.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import com.dranemex.ZLCertAuthMC.mvp.api.ApiStubSix;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.MainView;

public class SettingPresenter extends BasePresenter<MainView> {
    private ApiStubSix model = new ApiStubSix();
}
