/*
 * View contract whose single callback receives the parsed CertLogDetailsBeans.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.CertLogDetailsBeans;

public interface CertLogDetailsView extends BaseView {
    void onCertLogDetailsLoaded(CertLogDetailsBeans beans);
}
