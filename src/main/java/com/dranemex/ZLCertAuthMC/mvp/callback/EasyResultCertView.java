/*
 * Pairs the common EasyResultBean callback with one that delivers an InstalledCertBean, a bean
 * several other views here also take.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.EasyResultBean;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.InstalledCertBean;

public interface EasyResultCertView extends BaseView {
    void onEasyResultCert(EasyResultBean data);
    //已安装证书
    void onInstalledCertResult(InstalledCertBean data);
}
