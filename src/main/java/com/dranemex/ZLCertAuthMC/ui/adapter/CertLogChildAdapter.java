/*
 * Supplies a list widget with rows of certificate log entries, each showing a time, the
 * certificate title, an action label with an icon, and content text. getView reuses a recycled row
 * when one is passed in, and creates and tags a CertLogViewHolder only for new rows. bindView then
 * fills the row from the entry at that position. The list is held by reference: setItems replaces
 * it and addItems appends to it, and both then call notifyDataSetChanged.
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
import com.dranemex.ZLCertAuthMC.util.DateUtil;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.CertLogChildListBeans;

import java.util.List;

public class CertLogChildAdapter extends BaseAdapter {
    /**
     * Holds the caller's list object itself, so changes made through getItems or from outside
     * appear on the next redraw.
     */
    private List<CertLogChildListBeans.DataBean> items;
    private Context context;
    private LayoutInflater inflater;

    //******************************************************************************************************************
    // Constructors
    public CertLogChildAdapter(Context context, List<CertLogChildListBeans.DataBean> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    //******************************************************************************************************************
    // Private methods
    private void bindView(CertLogChildListBeans.DataBean dataItem, CertLogViewHolder holder, int position) {
        // An exception at any step stops the rest of the binding, so later fields keep the values
        // from the row's earlier use; the exception is printed.
        try {
            holder.timeText.setText(DateUtil.formatMinute(dataItem.getCreate_time()));
            holder.nameText.setText(dataItem.getCert_title());
            // Types 0 to 10 each set a label and an icon. Types 4 through 8 share the authorize
            // icon, and types 9 and 10 share the signature icon. Any other type leaves the label
            // and icon from the recycled row unchanged.
            if (dataItem.getType() == 0) {
                holder.typeText.setText("登录");
                holder.iconView.setBackgroundResource(R.mipmap.cert_log_login);
            } else if (dataItem.getType() == 1) {
                holder.typeText.setText("文件加密");
                holder.iconView.setBackgroundResource(R.mipmap.cert_log_encrypt);
            } else if (dataItem.getType() == 2) {
                holder.typeText.setText("文件解密");
                holder.iconView.setBackgroundResource(R.mipmap.cert_log_decode);
            }else if (dataItem.getType() == 3) {
                holder.typeText.setText("修改证书密码");
                holder.iconView.setBackgroundResource(R.mipmap.cert_log_modify);
            }else if (dataItem.getType() == 4) {
                holder.typeText.setText("授权");
                holder.iconView.setBackgroundResource(R.mipmap.cert_log_authorize);
            }else if (dataItem.getType() == 5) {
                holder.typeText.setText("取消授权");
                holder.iconView.setBackgroundResource(R.mipmap.cert_log_authorize);
            }else if (dataItem.getType() == 6) {
                holder.typeText.setText("修改授权");
                holder.iconView.setBackgroundResource(R.mipmap.cert_log_authorize);
            }else if (dataItem.getType() == 7) {
                holder.typeText.setText("删除证书授权");
                holder.iconView.setBackgroundResource(R.mipmap.cert_log_authorize);
            }else if (dataItem.getType() == 8) {
                holder.typeText.setText("恢复证书授权");
                holder.iconView.setBackgroundResource(R.mipmap.cert_log_authorize);
            }else if (dataItem.getType() == 9) {
                holder.typeText.setText("文件电子签名");
                holder.iconView.setBackgroundResource(R.mipmap.cert_log_signature);
            }else if (dataItem.getType() == 10) {
                holder.typeText.setText("撤销签章");
                holder.iconView.setBackgroundResource(R.mipmap.cert_log_signature);
            }
            // Content is set after the type branches, so it updates even when the type matches
            // none of them.
            holder.contentText.setText(dataItem.getContent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //******************************************************************************************************************
    // Public methods
    public CertLogChildListBeans.DataBean getBean(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return items.get(position);
    }

    public List<CertLogChildListBeans.DataBean> getItems() {
        return items;
    }

    /**
     * Replaces the reference, so a later addItems appends to this new list.
     */
    public void setItems(List<CertLogChildListBeans.DataBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    public void addItems(List<CertLogChildListBeans.DataBean> items) {
        // Appends into the current list object, so that list must allow changes; an unmodifiable
        // or fixed-size list would throw here.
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
        // The position doubles as the id, so an item's id changes when items are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is a row the widget hands back for reuse, and using it avoids inflating a
        // new layout for every row shown.
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.listview_cert_log_details_layout, parent, false);
            // The holder is stored as the row's tag, so later reuses skip the findViewById
            // lookups.
            v.setTag(new CertLogViewHolder(v));
        }
        bindView(getBean(position), (CertLogViewHolder) v.getTag(), position);
        return v;
    }

    //******************************************************************************************************************
    // View holder
    protected class CertLogViewHolder {
        private ImageView iconView;
        private TextView timeText;
        private TextView nameText;
        private TextView typeText;
        private TextView contentText;

        /**
         * Looks up the five views once per inflated row; the ids must exist in
         * listview_cert_log_details_layout, or the matching fields stay null.
         */
        public CertLogViewHolder(View v) {
            timeText = (TextView) v.findViewById(R.id.tv_time);
            nameText = (TextView) v.findViewById(R.id.tv_name);
            iconView = (ImageView) v.findViewById(R.id.imgv_grant_type);
            typeText = (TextView) v.findViewById(R.id.tv_grant_type);
            contentText = (TextView) v.findViewById(R.id.tv_content);
        }
    }
}
