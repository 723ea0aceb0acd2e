/*
 * Fills order rows with the user name, the installer's name, or "未指定用户" when none is set, and the
 * installer's phone; the other null fields become empty strings.
 */
package com.dranemex.ZLCertAuthMC.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.OrderListBean;

public class OrderListAdapter extends BaseQuickAdapter<OrderListBean.DataBean, BaseViewHolder> {

    public OrderListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderListBean.DataBean item) {
        // Each setText returns the helper, which allows the chain; empty-string defaults overwrite
        // the text left on recycled rows.
        helper.setText(R.id.tv_company_name, item.getUser_name() != null ? item.getUser_name() : "")
                .setText(R.id.tv_user_name, item.getInstall_name() != null ? item.getInstall_name() : "未指定用户")
                .setText(R.id.tv_user_num, item.getInstall_phone() != null ? item.getInstall_phone() : "");

    }
}
