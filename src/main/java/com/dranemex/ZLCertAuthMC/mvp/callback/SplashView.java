/*
 * Nothing is declared here beyond what BaseView requires.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;

public interface SplashView extends BaseView {
}
