/*
 * Takes a ModifyPwdBeans in one callback, the same bean ModifyPwdView and ChangePwdView take.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.ModifyPwdBeans;

public interface ModifyPwdResultView extends BaseView {
    //修改密码结果
    void onModifyPwdResult(ModifyPwdBeans data);
}
