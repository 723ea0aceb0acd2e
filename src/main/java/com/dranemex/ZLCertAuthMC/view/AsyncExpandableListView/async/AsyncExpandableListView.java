/*
 * Extends the grouped list so that at most one group is open, with its items loaded
 * asynchronously. A header click reaches onGroupClicked through AsyncHeaderViewHolder. That method
 * collapses any other open group, marks this group LOADING and asks the callbacks to load it. The
 * loader then calls onFinishLoadingGroup, which inserts the item rows and marks the group
 * EXPANDED. Header holders that implement OnGroupStateChangeListener are told about each state
 * change while on screen, and are restored from the group's state when rebound.
 */
package com.dranemex.ZLCertAuthMC.view.AsyncExpandableListView.async;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dranemex.ZLCertAuthMC.view.AsyncExpandableListView.CollectionView;

import java.util.List;

/**
 * 异步展开的分组列表：点击组头部时收起其他组并回调 onStartLoadingGroup，
 * 数据加载完后由 onFinishLoadingGroup 交回条目并展开。同时只展开一组。
 */
public class AsyncExpandableListView<T1, T2> extends CollectionView<T1, T2> {

    /**
     * Must be set before the list creates or binds rows, because the view hooks below dereference
     * it without a null check.
     */
    private AsyncExpandableListViewCallbacks<T1, T2> callbacks;

    public AsyncExpandableListView(Context context) {
        super(context);
    }

    public AsyncExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallbacks(AsyncExpandableListViewCallbacks<T1, T2> callbacks) {
        this.callbacks = callbacks;
    }

    /** 组序号对应组的头部数据，没有该组时为 null */
    public T1 getHeader(int groupOrdinal) {
        InventoryGroup<T1, T2> group = findGroup(groupOrdinal);
        return group == null ? null : group.getHeaderItem();
    }

    /** 组序号对应组头部的视图，组头部不在屏幕上（或没有该组）时为 null */
    public View getHeaderView(int groupOrdinal) {
        InventoryGroup<T1, T2> group = findGroup(groupOrdinal);
        // findViewByPosition returns null when that header row is not currently laid out.
        return group == null ? null : getLayoutManager().findViewByPosition(headerPosition(group));
    }

    /** 在末尾追加一组（收起状态） */
    public void addGroup(InventoryGroup<T1, T2> group) {
        inventory.addGroup(group);
        // Notifies a single row at the end. This matches a collapsed group, whose only row is its
        // header and lands at the last adapter position.
        getAdapter().notifyItemInserted(getAdapter().getItemCount() - 1);
    }

    /**
     * 某组数据加载完成：填入条目并展开。该组已被收起时忽略。
     */
    public void onFinishLoadingGroup(int groupOrdinal, List<T2> items) {
        InventoryGroup<T1, T2> group = findGroup(groupOrdinal);
        // Results for a group that was collapsed, or clicked closed, while loading are dropped
        // here, so a late load cannot reopen it.
        if (group == null || stateOf(group) != STATE_LOADING) {
            return;
        }
        setGroupItems(group, items);
        setState(group, STATE_EXPANDED);
        int headerPos = headerPosition(group);
        // Item rows go right after the header. Example: a header at 2 with 3 items inserts
        // positions 3 to 5.
        getAdapter().notifyItemRangeInserted(headerPos + 1, itemCount(group));
        // Null when the header is off screen; bindHeaderView restores its look when it is next
        // bound.
        OnGroupStateChangeListener listener = listenerAt(headerPos);
        if (listener != null) {
            listener.onGroupExpanded();
        }
    }

    void onGroupClicked(int groupOrdinal) {
        InventoryGroup<T1, T2> group = findGroup(groupOrdinal);
        if (group == null) {
            return;
        }
        // Clicking a loading or expanded group collapses it; for a loading group, this makes a
        // later onFinishLoadingGroup ignore its result.
        if (stateOf(group) != STATE_COLLAPSED) {
            collapse(group);
            return;
        }
        // Other groups are collapsed first, so their removed rows are already accounted for when
        // headerPosition(group) is computed below.
        for (int i = 0; i < inventory.getGroupCount(); i++) {
            InventoryGroup<T1, T2> other = groupAtIndex(i);
            if (other != group && stateOf(other) != STATE_COLLAPSED) {
                collapse(other);
            }
        }
        setState(group, STATE_LOADING);
        OnGroupStateChangeListener listener = listenerAt(headerPosition(group));
        if (listener != null) {
            listener.onGroupStartExpending();
        }
        if (callbacks != null) {
            callbacks.onStartLoadingGroup(groupOrdinal);
        }
    }

    private void collapse(InventoryGroup<T1, T2> group) {
        int headerPos = headerPosition(group);
        // A loading group has no item rows on screen, so only a group that was expanded with items
        // sends a removal.
        boolean wasExpanded = stateOf(group) == STATE_EXPANDED;
        // Read before the state change; items stay in the group, so a later expand shows them only
        // after a new load replaces them.
        int count = itemCount(group);
        setState(group, STATE_COLLAPSED);
        if (wasExpanded && count > 0) {
            getAdapter().notifyItemRangeRemoved(headerPos + 1, count);
        }
        OnGroupStateChangeListener listener = listenerAt(headerPos);
        if (listener != null) {
            listener.onGroupCollapsed();
        }
    }

    private OnGroupStateChangeListener listenerAt(int adapterPosition) {
        // Null when the row is not laid out or its holder does not implement the listener.
        ViewHolder holder = findViewHolderForAdapterPosition(adapterPosition);
        return holder instanceof OnGroupStateChangeListener ? (OnGroupStateChangeListener) holder : null;
    }

    // ------------------------------------------------------------------ CollectionView

    @Override
    protected ViewHolder newHeaderView(Context context, int groupOrdinal, ViewGroup parent) {
        return callbacks.newCollectionHeaderView(context, groupOrdinal, parent);
    }

    @Override
    protected ViewHolder newItemView(Context context, int groupOrdinal, ViewGroup parent) {
        return callbacks.newCollectionItemView(context, groupOrdinal, parent);
    }

    @Override
    protected void bindHeaderView(Context context, ViewHolder holder, InventoryGroup<T1, T2> group) {
        // The cast relies on the callbacks returning AsyncHeaderViewHolder for headers, which its
        // return type requires. The ordinal is reset so that the click targets the group now
        // bound.
        AsyncHeaderViewHolder header = (AsyncHeaderViewHolder) holder;
        header.setGroupOrdinal(group.getGroupOrdinal());
        callbacks.bindCollectionHeaderView(context, header, group.getGroupOrdinal(), group.getHeaderItem());
        // 绑定后按组的当前状态恢复头部外观
        if (holder instanceof OnGroupStateChangeListener) {
            OnGroupStateChangeListener listener = (OnGroupStateChangeListener) holder;
            if (stateOf(group) == STATE_EXPANDED) {
                listener.onGroupExpanded();
            } else if (stateOf(group) == STATE_LOADING) {
                listener.onGroupStartExpending();
            } else {
                listener.onGroupCollapsed();
            }
        }
    }

    @Override
    protected void bindItemView(Context context, ViewHolder holder, int groupOrdinal, T2 item) {
        callbacks.bindCollectionItemView(context, holder, groupOrdinal, item);
    }

    /**
     * 组头部随展开状态变化的回调，由头部 ViewHolder 实现
     */
    public interface OnGroupStateChangeListener {
        void onGroupStartExpending();

        void onGroupExpanded();

        void onGroupCollapsed();
    }
}
