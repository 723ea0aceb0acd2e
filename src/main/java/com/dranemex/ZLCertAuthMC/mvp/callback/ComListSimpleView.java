/*
 * Receives a GetComListBean in one callback, the same bean ComListView is given.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.GetComListBean;

public interface ComListSimpleView extends BaseView {
    void onComListResult(GetComListBean data);
}
