/*
 * Declares a single EasyResultBean callback, like EasyResultOnlyView and EasyResultView but under
 * another name.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.EasyResultBean;

public interface EasyResultSimpleView extends BaseView {
    void onEasyResultSimple(EasyResultBean data);
}
