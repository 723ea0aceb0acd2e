/*
 * Adds nothing to BaseView; it serves only as a separate view type.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;

public interface HomeView extends BaseView {
}
