/*
 * Declares nothing of its own; it only extends BaseView.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;

public interface BindPhoneView extends BaseView {
}
