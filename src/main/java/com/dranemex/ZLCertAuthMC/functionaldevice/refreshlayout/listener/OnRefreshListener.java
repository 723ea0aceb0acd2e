/*
 * Receives the RefreshLayout handle, through which the listener can call finishRefresh.
 */
package com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.listener;

import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.api.RefreshLayout;

/**
 * 下拉刷新监听
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
