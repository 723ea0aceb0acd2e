/*
 * Empty contract whose implementers need only BaseView's methods.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;

public interface PlainView extends BaseView {
}
