/*
 * Shows groups as rows in a RecyclerView: each group contributes one header row, followed by its
 * item rows only while the group is expanded. The inner GroupAdapter flattens the group list into
 * adapter positions on every call by walking the groups and summing their rowCount, so nothing is
 * cached. Subclasses supply view creation and binding through the four abstract hooks, and they
 * change group state and items through the protected helpers. After any such change, the subclass
 * must send the matching adapter notification itself.
 */
package com.dranemex.ZLCertAuthMC.view.AsyncExpandableListView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组列表：每组一个头部条目（T1），展开后在头部下面列出组内条目（T2）。
 * 数据由 Inventory 描述，updateInventory 时复制一份，之后调用方再改自己的 Inventory 不影响列表。
 */
public abstract class CollectionView<T1, T2> extends RecyclerView {

    /**
     * A LOADING group shows only its header, because rowCount counts items only in STATE_EXPANDED.
     */
    protected static final int STATE_COLLAPSED = 0;
    protected static final int STATE_LOADING = 1;
    protected static final int STATE_EXPANDED = 2;

    /**
     * Item rows share this single view type, while each header gets groupOrdinal + 1, so header
     * types never equal this value for ordinals of 0 or more.
     */
    private static final int VIEW_TYPE_ITEM = 0;

    /**
     * Starts empty, so the adapter reports zero rows until updateInventory is called.
     */
    protected Inventory<T1, T2> inventory = new Inventory<>();

    public CollectionView(Context context) {
        this(context, null);
    }

    public CollectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here, so every instance gets a vertical LinearLayoutManager and
     * one GroupAdapter. The abstract hooks are called only later, when the adapter creates and
     * binds rows.
     */
    public CollectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new GroupAdapter());
    }

    public void updateInventory(Inventory<T1, T2> inventory) {
        // The copy holds the same InventoryGroup objects in a new list. Adding or removing groups
        // on the caller's Inventory later does not change the shown list, but headers, items and
        // states are read from the shared group objects.
        this.inventory = new Inventory<>(inventory);
        // A full refresh is used because any number of rows may have moved.
        getAdapter().notifyDataSetChanged();
    }

    /**
     * For headers, groupOrdinal is decoded from the view type, so each holder is built for one
     * specific group.
     */
    protected abstract ViewHolder newHeaderView(Context context, int groupOrdinal, ViewGroup parent);

    /**
     * The adapter passes NO_POSITION here as groupOrdinal, because all item rows share one view
     * type and the group is unknown at creation.
     */
    protected abstract ViewHolder newItemView(Context context, int groupOrdinal, ViewGroup parent);

    protected abstract void bindHeaderView(Context context, ViewHolder holder, InventoryGroup<T1, T2> group);

    protected abstract void bindItemView(Context context, ViewHolder holder, int groupOrdinal, T2 item);

    // ------------------------------------------------------------------ 组

    protected InventoryGroup<T1, T2> groupAtIndex(int index) {
        // index is the position in the group list, not a groupOrdinal.
        return inventory.groups.get(index);
    }

    protected int stateOf(InventoryGroup<T1, T2> group) {
        return group.state;
    }

    protected void setState(InventoryGroup<T1, T2> group, int state) {
        group.state = state;
    }

    /**
     * Replaces the loaded items (null clears them) without notifying the adapter; the caller sends
     * the matching insert or remove notification.
     */
    protected void setGroupItems(InventoryGroup<T1, T2> group, List<T2> items) {
        group.setItems(items);
    }

    protected int itemCount(InventoryGroup<T1, T2> group) {
        return group.items.size();
    }

    // ------------------------------------------------------------------ 行位置

    protected InventoryGroup<T1, T2> findGroup(int groupOrdinal) {
        // Linear search by ordinal that returns the first match when ordinals repeat, and null
        // when none matches.
        for (InventoryGroup<T1, T2> group : inventory.groups) {
            if (group.groupOrdinal == groupOrdinal) {
                return group;
            }
        }
        return null;
    }

    /** 组头部所在的适配器位置 */
    protected int headerPosition(InventoryGroup<T1, T2> target) {
        // Sums the rows of the groups before target. Example: A collapsed (1 row), then B expanded
        // with 3 items (4 rows), so C's header sits at 1 + 4 = 5. Groups are matched by identity,
        // so a group not in the list gives NO_POSITION.
        int position = 0;
        for (InventoryGroup<T1, T2> group : inventory.groups) {
            if (group == target) {
                return position;
            }
            position += group.rowCount();
        }
        return NO_POSITION;
    }

    /**
     * This total is the adapter's item count, so it must change only together with an adapter
     * notification.
     */
    private int rowCount() {
        int count = 0;
        for (InventoryGroup<T1, T2> group : inventory.groups) {
            count += group.rowCount();
        }
        return count;
    }

    /** 位置所在的组；rowInGroup[0] 为组内行号，0 是头部 */
    private InventoryGroup<T1, T2> groupAt(int position, int[] rowInGroup) {
        // Example with A collapsed and B expanded with 3 items: for position 3, A covers 0 to 0, B
        // starts at 1 with 4 rows, 3 < 5, so row 2 of B is returned, which is B's second item.
        int start = 0;
        for (InventoryGroup<T1, T2> group : inventory.groups) {
            int rows = group.rowCount();
            if (position < start + rows) {
                rowInGroup[0] = position - start;
                return group;
            }
            start += rows;
        }
        // Reached only for a position past the last row.
        return null;
    }

    private class GroupAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // The one-element array acts as an out parameter for the row inside the group.
            int[] row = new int[1];
            InventoryGroup<T1, T2> group = groupAt(position, row);
            // 头部按组区分类型（组序号 + 1），建头部时就知道是哪一组
            return row[0] == 0 ? group.groupOrdinal + 1 : VIEW_TYPE_ITEM;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_ITEM) {
                return newItemView(parent.getContext(), NO_POSITION, parent);
            }
            // Reverses the +1 from getItemViewType. Example: type 4 means the header of group
            // ordinal 3.
            return newHeaderView(parent.getContext(), viewType - 1, parent);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int[] row = new int[1];
            InventoryGroup<T1, T2> group = groupAt(position, row);
            if (row[0] == 0) {
                bindHeaderView(holder.itemView.getContext(), holder, group);
            } else {
                // Row 1 is the first item, so row n reads items index n - 1.
                bindItemView(holder.itemView.getContext(), holder, group.groupOrdinal, group.items.get(row[0] - 1));
            }
        }

        @Override
        public int getItemCount() {
            return rowCount();
        }
    }

    /**
     * 列表数据：一组组的头部和条目
     */
    public static class Inventory<T1, T2> {
        /**
         * The list order is the display order.
         */
        private final List<InventoryGroup<T1, T2>> groups = new ArrayList<>();

        public Inventory() {
        }

        public Inventory(Inventory<T1, T2> copyFrom) {
            // Copies the group references, not the groups.
            groups.addAll(copyFrom.groups);
        }

        /** 新建一组并加到末尾 */
        public InventoryGroup<T1, T2> newGroup(int groupOrdinal) {
            // The new group starts collapsed with no items and a null header item.
            InventoryGroup<T1, T2> group = new InventoryGroup<>(groupOrdinal);
            groups.add(group);
            return group;
        }

        public void addGroup(InventoryGroup<T1, T2> group) {
            groups.add(group);
        }

        public int getGroupCount() {
            return groups.size();
        }

        public void clear() {
            groups.clear();
        }
    }

    /**
     * 一组：组序号、头部数据、已加载的条目和展开状态
     */
    public static class InventoryGroup<T1, T2> {
        private final int groupOrdinal;
        private T1 headerItem;
        private final List<T2> items = new ArrayList<>();
        /**
         * Read through rowCount to decide whether item rows are shown.
         */
        private int state = STATE_COLLAPSED;

        public InventoryGroup(int groupOrdinal) {
            this.groupOrdinal = groupOrdinal;
        }

        public int getGroupOrdinal() {
            return groupOrdinal;
        }

        public InventoryGroup<T1, T2> setHeaderItem(T1 headerItem) {
            this.headerItem = headerItem;
            return this;
        }

        public T1 getHeaderItem() {
            return headerItem;
        }

        /**
         * Private, but the enclosing CollectionView reaches it through setGroupItems. The list is
         * copied into the group's own list, so later changes to newItems are not seen.
         */
        private void setItems(List<T2> newItems) {
            items.clear();
            if (newItems != null) {
                items.addAll(newItems);
            }
        }

        private int rowCount() {
            // Example: expanded with 3 items gives 4 rows; collapsed or loading gives 1 row
            // whatever items holds.
            return 1 + (state == STATE_EXPANDED ? items.size() : 0);
        }
    }
}
