package com.dranemex.ZLCertAuthMC.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;

/**
 * No methods declared. The BaseView contract is the whole requirement.
 */
public interface WelcomeView extends BaseView {
}
