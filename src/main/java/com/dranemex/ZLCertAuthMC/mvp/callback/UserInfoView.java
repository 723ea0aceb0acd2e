/*
 * Adds no callbacks; it is a distinct BaseView type only.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;

public interface UserInfoView extends BaseView {
}
