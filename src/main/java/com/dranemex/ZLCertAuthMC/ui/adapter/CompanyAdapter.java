/*
 * Binds each company record to one row by setting only the company-name text view; the library
 * adapter inflates and recycles rows.
 */
package com.dranemex.ZLCertAuthMC.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.GetComListBean;

/**
 * 切换公司列表（行布局 item_swith_company）：显示公司名称
 */
public class CompanyAdapter extends BaseQuickAdapter<GetComListBean.DataBean, BaseViewHolder> {

    /**
     * The layout passed here must contain tv_company_name, or convert has nothing to write into.
     */
    public CompanyAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetComListBean.DataBean item) {
        // A null name shows as empty text.
        helper.setText(R.id.tv_company_name, item.getCompany_name() != null ? item.getCompany_name() : "");
    }
}
