/*
 * Pairs the common EasyResultBean callback with one that delivers a GetAdminListBean, the bean
 * AdminListView also receives.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.EasyResultBean;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.GetAdminListBean;

public interface EasyResultAdminView extends BaseView {
    void onEasyResultAdmin(EasyResultBean data);
    //管理员列表
    void onAdminListLoaded(GetAdminListBean data);
}
