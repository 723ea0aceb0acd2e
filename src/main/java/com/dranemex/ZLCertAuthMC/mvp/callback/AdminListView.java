/*
 * Receives a GetAdminListBean through its single callback, on top of BaseView.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.GetAdminListBean;

public interface AdminListView extends BaseView {
    //管理员列表
    void onAdminList(GetAdminListBean data);
}
