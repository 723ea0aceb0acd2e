/*
 * Only one callback, taking an EasyResultBean; nothing else is declared here.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.EasyResultBean;

public interface EasyResultOnlyView extends BaseView {
    void onEasyResultOnly(EasyResultBean data);
}
