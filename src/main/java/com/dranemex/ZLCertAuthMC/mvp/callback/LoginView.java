/*
 * One callback that hands a LoginBeans to the view, the same type LoginCheckView receives.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.LoginBeans;

public interface LoginView extends BaseView {

    //登录请求
    void onLoginSuccess(LoginBeans beans);
}
