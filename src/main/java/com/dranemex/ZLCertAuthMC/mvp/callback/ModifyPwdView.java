/*
 * Single callback receiving ModifyPwdBeans; three views here share that bean under different
 * method names.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.ModifyPwdBeans;

public interface ModifyPwdView extends BaseView {
    //修改密码成功
    void onModifyPwdSuccess(ModifyPwdBeans beans);
}
