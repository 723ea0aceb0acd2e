/*
 * Extends BaseView with one callback that takes an EasyResultBean.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.EasyResultBean;

public interface EasyResultView extends BaseView {
    void onEasyResult(EasyResultBean data);
}
