/*
 * View contract with two callbacks for child log rows, one for the first load and one for a
 * refresh.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.CertLogChildListBeans;

public interface CertLogChildView extends BaseView {
    void onCertLogChildLoaded(CertLogChildListBeans beans);
    //更新
    void onCertLogChildRefreshed(CertLogChildListBeans beans);
}
