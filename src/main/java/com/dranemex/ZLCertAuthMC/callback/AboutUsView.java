package com.dranemex.ZLCertAuthMC.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;

/**
 * Empty marker interface. Everything required comes from BaseView.
 */
public interface AboutUsView extends BaseView {
}
