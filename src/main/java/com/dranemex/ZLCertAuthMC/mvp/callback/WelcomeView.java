package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;

/**
 * Empty interface extending BaseView with no extra methods.
 */
public interface WelcomeView extends BaseView {
}
