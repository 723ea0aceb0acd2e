/*
 * Fills order rows with the user name, empty when null, and with fixed install and validity
 * labels.
 */
package com.dranemex.ZLCertAuthMC.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.OrderListBean;

public class CertStatusAdapter extends BaseQuickAdapter<OrderListBean.DataBean, BaseViewHolder> {

    public CertStatusAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderListBean.DataBean item) {
        TextView companyName = helper.getView(R.id.tv_company_name);
        TextView certValidity = helper.getView(R.id.tv_cert_validity);
        TextView certDate = helper.getView(R.id.tv_cert_date);
        TextView certInfo = helper.getView(R.id.tv_cert_info);

        companyName.setText(item.getUser_name() != null ? item.getUser_name() : "");
        // Both labels are constant and do not depend on the item.
        certInfo.setText("未安装");
        certValidity.setText("有效");
    }
}
