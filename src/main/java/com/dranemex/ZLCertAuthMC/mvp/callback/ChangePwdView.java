/*
 * Single-callback view contract that receives a ModifyPwdBeans, the type ModifyPwdView and
 * ModifyPwdResultView also receive.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.ModifyPwdBeans;

//修改密码回调
public interface ChangePwdView extends BaseView {
    void onChangePwdResult(ModifyPwdBeans data);
}
