package com.dranemex.ZLCertAuthMC.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;

/**
 * Declares nothing itself. Implementing it means implementing BaseView only.
 */
public interface ScanView extends BaseView {
}
