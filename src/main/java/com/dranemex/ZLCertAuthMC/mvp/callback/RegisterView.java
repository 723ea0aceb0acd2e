/*
 * Declares no callbacks; everything comes from BaseView.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;

public interface RegisterView extends BaseView {
}
