/*
 * Receives the RefreshLayout handle, through which the listener can call finishLoadMore.
 */
package com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.listener;

import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.api.RefreshLayout;

/**
 * 上拉加载监听
 */
public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
