/*
 * View contract for a certificate list. It has separate callbacks for the first load and for a
 * refresh, and one that delivers child rows for a group position. That last callback also carries
 * a WeakReference to the list view, whose get() can return null once the view is collected.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.CertLogChildListBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.InstalledCertBean;
import com.dranemex.ZLCertAuthMC.view.AsyncExpandableListView.async.AsyncExpandableListView;

import java.lang.ref.WeakReference;

/**
 * 证书管理
 */
public interface CertListView extends BaseView {
    void onCertListLoaded(InstalledCertBean beans);
    //刷新
    void onCertListRefreshed(InstalledCertBean beans);
    //加载二级列表数据并刷新
    void onCertLogChildExpanded(CertLogChildListBeans beans,
                                WeakReference<AsyncExpandableListView<InstalledCertBean.DataBean, CertLogChildListBeans.DataBean>> listView,
                                int groupPos);
}
