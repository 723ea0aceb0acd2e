/*
 * Two callbacks: one with MesageCodeBeans after a code is sent, and one with SmsCheakBeans after
 * it is checked. SmsCodeView carries the same pair.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.MesageCodeBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.SmsCheakBeans;

/**
 * 获取短信验证码
 */
public interface SmsCheckResultView extends BaseView {
    void onSmsCodeSent(MesageCodeBeans data);
    void onSmsCodeChecked(SmsCheakBeans data);
}
