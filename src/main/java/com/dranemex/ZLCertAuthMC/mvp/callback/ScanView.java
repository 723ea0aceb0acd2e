/*
 * No members of its own; it just names a BaseView subtype.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;

public interface ScanView extends BaseView {
}
