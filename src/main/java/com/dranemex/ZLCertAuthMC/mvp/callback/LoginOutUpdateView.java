package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.LoginOutBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.UpdateAppBeans;

/**
 * 退出登录
 */
public interface LoginOutUpdateView extends BaseView {
    //退出登录成功
    void onLoginOutSuccess(LoginOutBeans beans);
    //检查更新结果
    void onUpdateAppResult(UpdateAppBeans beans);
}
