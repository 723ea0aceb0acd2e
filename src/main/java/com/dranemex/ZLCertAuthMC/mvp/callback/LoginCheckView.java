/*
 * Callbacks for the login screen's steps: the SMS code being sent, an app update check, the SMS
 * code check, the login check, and the login result. A last callback takes no arguments and only
 * signals completion.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.LoginBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.LoginCheckingBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.MesageCodeBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.SmsCheakBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.UpdateAppBeans;

public interface LoginCheckView extends BaseView {

    //登录请求
    void onLoginMessageCode(MesageCodeBeans mesageCodeBeans);

    void onLoginUpdateApp(UpdateAppBeans updateAppBeans);

    void onLoginSmsCheck(SmsCheakBeans result);

    void onLoginChecking(LoginCheckingBeans checkBeans);

    void onLoginResult(LoginBeans data);

    void onLoginComplete();
}
