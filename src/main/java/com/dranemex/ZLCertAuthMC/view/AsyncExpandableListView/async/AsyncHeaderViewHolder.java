/*
 * Header holder that turns a click anywhere on its item view into a call to the owning list's
 * onGroupClicked, using the ordinal last set at bind time.
 */
package com.dranemex.ZLCertAuthMC.view.AsyncExpandableListView.async;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 组头部的 ViewHolder：点击头部展开或收起所在组
 */
public class AsyncHeaderViewHolder extends RecyclerView.ViewHolder {

    private int groupOrdinal;
    private final AsyncExpandableListView parent;

    public AsyncHeaderViewHolder(View itemView, int groupOrdinal, AsyncExpandableListView parent) {
        super(itemView);
        this.groupOrdinal = groupOrdinal;
        this.parent = parent;
        // The listener is attached once at creation; rebinding only changes groupOrdinal.
        itemView.setOnClickListener(this::onItemClick);
    }

    public int getGroupOrdinal() {
        return groupOrdinal;
    }

    /**
     * Package-private, so only the list sets it during binding.
     */
    void setGroupOrdinal(int groupOrdinal) {
        this.groupOrdinal = groupOrdinal;
    }

    public void onItemClick(View v) {
        parent.onGroupClicked(groupOrdinal);
    }
}
