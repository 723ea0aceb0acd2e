/*
 * One callback delivers an OrderListBean, the type InstalledCertAndOrderView also receives.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.OrderListBean;

/**
 * 订单列表
 */
public interface OrderListView extends BaseView {
    void onOrderListResult(OrderListBean beans);
}
