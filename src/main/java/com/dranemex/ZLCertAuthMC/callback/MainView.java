package com.dranemex.ZLCertAuthMC.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;

/**
 * Empty interface. Implementers satisfy only BaseView.
 */
public interface MainView extends BaseView {
}
