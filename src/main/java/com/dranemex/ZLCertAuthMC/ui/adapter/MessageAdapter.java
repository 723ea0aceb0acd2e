/*
 * ListView adapter for the message list. getView reuses a recycled row when there is one, keeping
 * a MessageViewHolder in the view tag so its child views are found only once. bindView then sets a
 * type icon chosen by the message's type code, a marker that shows while deal is 0, the title, and
 * a relative time from TimeFormatter. The item list comes from the caller and is used in place:
 * setItems swaps it, addItems appends to it, and both refresh the list.
 */
package com.dranemex.ZLCertAuthMC.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.util.TimeFormatter;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.MessagesBeans;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
    /**
     * The same list object the caller passed in; addItems changes it in place, so the caller sees
     * the appended items too.
     */
    private List<MessagesBeans.DataBean> items;
    private Context context;
    private LayoutInflater inflater;

    //******************************************************************************************************************
    // Constructors
    public MessageAdapter(Context context, List<MessagesBeans.DataBean> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    //******************************************************************************************************************
    // Private methods
    private void bindView(MessagesBeans.DataBean dataItem, MessageViewHolder holder, int position) {
        // Any exception while binding is printed and swallowed, so the row can be left with some
        // fields from the item it last showed.
        try {
            // Codes 2000, 2001–2004, 2005–2007 with 2010–2011, and 2008–2009 map to the login,
            // message, authorize and download icons; any other code keeps the icon of the recycled
            // row.
            if (dataItem.getType() == 2000) {
                holder.typeIcon.setBackgroundResource(R.mipmap.message_login);
            } else if (dataItem.getType() == 2001 || dataItem.getType() == 2002
                    || dataItem.getType() == 2003 || dataItem.getType() == 2004) {
                holder.typeIcon.setBackgroundResource(R.mipmap.message_message);
            } else if(dataItem.getType() == 2005 || dataItem.getType() == 2006
                    || dataItem.getType() == 2007 || dataItem.getType() == 2010
                    || dataItem.getType() == 2011){
                holder.typeIcon.setBackgroundResource(R.mipmap.message_authorize);
            }
            else if( dataItem.getType() == 2008 || dataItem.getType() == 2009){
                holder.typeIcon.setBackgroundResource(R.mipmap.message_download);
            }
            // Only 0 shows the marker and only 1 hides it; other values keep the recycled row's
            // state.
            if (dataItem.getDeal() == 0) {
                holder.dealIcon.setVisibility(View.VISIBLE);
            } else if (dataItem.getDeal() == 1) {
                holder.dealIcon.setVisibility(View.GONE);
            }
            holder.contentText.setText(dataItem.getTitle());
            holder.timeText.setText(TimeFormatter.formatRelativeTime(dataItem.getCreate_time()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //******************************************************************************************************************
    // Public methods
    public MessagesBeans.DataBean getBean(int position) {
        return items.get(position);
    }

    public List<MessagesBeans.DataBean> getItems() {
        return items;
    }

    /**
     * Replaces the list reference and redraws; a null list would make getCount fail.
     */
    public void setItems(List<MessagesBeans.DataBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    public void addItems(List<MessagesBeans.DataBean> items) {
        // Appends to the current list, so setItems or the constructor must have supplied a
        // non-null, modifiable list.
        this.items.addAll(items);
        notifyDataSetChanged();
    }
    //******************************************************************************************************************
    // Overrides BaseAdapter
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay fixed when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A row is inflated only when ListView offers no recycled view; the holder kept in its tag
        // is reused from then on.
        if (v == null) {
            v = inflater.inflate(R.layout.listview_messages_layout, parent, false);
            v.setTag(new MessageViewHolder(v));
        }
        bindView(getBean(position), (MessageViewHolder) v.getTag(), position);
        return v;
    }

    //******************************************************************************************************************
    // View holder
    protected class MessageViewHolder {
        private ImageView dealIcon;
        private ImageView typeIcon;
        private TextView contentText;
        private TextView timeText;

        public MessageViewHolder(View v) {
            typeIcon = (ImageView) v.findViewById(R.id.imgv_message_type);
            dealIcon = (ImageView) v.findViewById(R.id.imgv_message_deal);
            contentText = (TextView) v.findViewById(R.id.tv_message_content);
            timeText = (TextView) v.findViewById(R.id.tv_message_time);
        }
    }
}
