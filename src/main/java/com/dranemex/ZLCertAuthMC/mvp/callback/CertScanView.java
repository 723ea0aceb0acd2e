/*
 * View contract with two callbacks: one for the scan result as SelectCertScanBeans, and one for an
 * InstalledCertBean result.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.InstalledCertBean;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.SelectCertScanBeans;

/**
 * 证书扫描
 */
public interface CertScanView extends BaseView {
    void onScanCertResult(SelectCertScanBeans bean);

    void onScanCertInstalled(InstalledCertBean bean);
}
