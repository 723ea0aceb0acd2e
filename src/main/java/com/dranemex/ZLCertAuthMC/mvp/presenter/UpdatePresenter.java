/*
 * Ties a GuideView presenter to an ApiStubNine model and adds nothing beyond BasePresenter.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import com.dranemex.ZLCertAuthMC.mvp.api.ApiStubNine;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.GuideView;

public class UpdatePresenter extends BasePresenter<GuideView> {
    private ApiStubNine model = new ApiStubNine();
}
