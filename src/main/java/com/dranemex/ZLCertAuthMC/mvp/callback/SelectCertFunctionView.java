/*
 * One callback passes SelectCertFunctionBeans together with three strings: mIsAdmin, mbusiness_id
 * and mCrypt_id.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.SelectCertFunctionBeans;

public interface SelectCertFunctionView extends BaseView {
    void onSelectCertFunction(SelectCertFunctionBeans bean,String mIsAdmin,String mbusiness_id, String mCrypt_id);
}
