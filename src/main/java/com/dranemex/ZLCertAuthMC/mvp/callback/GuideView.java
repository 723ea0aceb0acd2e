/*
 * No methods are declared here beyond those inherited from BaseView.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;

public interface GuideView extends BaseView{
}
