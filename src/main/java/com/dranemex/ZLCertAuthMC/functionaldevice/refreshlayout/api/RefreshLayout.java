/*
 * Callbacks receive this handle, and its finish methods return a RefreshLayout so calls can be
 * chained.
 */
package com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.api;

import android.view.ViewGroup;

/**
 * 刷新布局对外接口（回调里拿到的就是 MyRefreshLayout）
 */
public interface RefreshLayout {

    ViewGroup getLayout();

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    boolean autoRefresh();
}
