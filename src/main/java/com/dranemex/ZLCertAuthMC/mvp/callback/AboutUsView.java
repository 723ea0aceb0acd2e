/*
 * Adds no methods, so implementers need only satisfy BaseView.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;

public interface AboutUsView extends BaseView {
}
