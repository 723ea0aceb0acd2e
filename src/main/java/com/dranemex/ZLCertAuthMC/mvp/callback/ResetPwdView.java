/*
 * Single callback that passes a ResetPwdBeans to the view.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.ResetPwdBeans;

/**
 * 重置密码
 */
public interface ResetPwdView extends BaseView {
    void onResetPwdSuccess(ResetPwdBeans beans);
}
