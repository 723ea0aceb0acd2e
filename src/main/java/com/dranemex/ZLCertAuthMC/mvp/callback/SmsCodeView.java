/*
 * Takes the same pair of beans as SmsCheckResultView, MesageCodeBeans and SmsCheakBeans, under
 * different method names.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.MesageCodeBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.SmsCheakBeans;

/**
 * 获取短信验证码
 */
public interface SmsCodeView extends BaseView {
    void onMessageCodeResult(MesageCodeBeans beans);

    void onSmsCheckResult(SmsCheakBeans beans);
}
