/*
 * View contract joining two loads, installed certificates as InstalledCertBean and orders as
 * OrderListBean, each through its own callback.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.InstalledCertBean;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.OrderListBean;

public interface InstalledCertAndOrderView extends BaseView {
    //获取已安装证书
    void onInstalledCertLoaded(InstalledCertBean data);
    //获取订单列表
    void onOrderListLoaded(OrderListBean data);
}
