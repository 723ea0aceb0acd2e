/*
 * Binds a ScanView presenter to an ApiStubTwo model created in its constructor; it sends no
 * requests of its own.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.api.ApiStubTwo;
import com.dranemex.ZLCertAuthMC.mvp.callback.ScanView;

public class ReservedPresenter2 extends BasePresenter<ScanView> {
    private ApiStubTwo model;

    public ReservedPresenter2() {
        model = new ApiStubTwo();
    }

}
