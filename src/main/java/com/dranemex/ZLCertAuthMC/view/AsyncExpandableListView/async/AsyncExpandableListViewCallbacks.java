/*
 * Connects the list to its owner: the owner creates and binds header and item views and loads
 * group contents. onStartLoadingGroup is where loading begins; the owner must later hand the items
 * to onFinishLoadingGroup with the same ordinal.
 */
package com.dranemex.ZLCertAuthMC.view.AsyncExpandableListView.async;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * AsyncExpandableListView 的视图创建、绑定和“开始加载某组”回调
 */
public interface AsyncExpandableListViewCallbacks<T1, T2> {

    /**
     * Headers must be AsyncHeaderViewHolder, since that holder routes clicks back to the list.
     */
    AsyncHeaderViewHolder newCollectionHeaderView(Context context, int groupOrdinal, ViewGroup parent);

    RecyclerView.ViewHolder newCollectionItemView(Context context, int groupOrdinal, ViewGroup parent);

    void bindCollectionHeaderView(Context context, AsyncHeaderViewHolder holder, int groupOrdinal, T1 headerItem);

    void bindCollectionItemView(Context context, RecyclerView.ViewHolder holder, int groupOrdinal, T2 item);

    /**
     * 某组开始展开：加载完成后调用 AsyncExpandableListView.onFinishLoadingGroup
     */
    void onStartLoadingGroup(int groupOrdinal);
}
