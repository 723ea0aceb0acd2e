package com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.listener;

/**
 * 刷新和加载更多监听
 */
public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
