/*
 * Declares a presenter for a PlainView that holds an EmptyApi instance and adds no behavior of its
 * own.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import com.dranemex.ZLCertAuthMC.mvp.api.EmptyApi;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.PlainView;

public class EmptyPresenter extends BasePresenter<PlainView> {

    private EmptyApi model = new EmptyApi();
}
