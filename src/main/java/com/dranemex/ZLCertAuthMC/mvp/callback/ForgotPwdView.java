/*
 * Empty interface; a view of this type has only BaseView's members.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;

public interface ForgotPwdView extends  BaseView{
}
