/*
 * Fills admin list rows with the admin's phone number and, in selection mode, a checkbox that
 * mirrors the item's select flag. setMode switches between plain mode and selection mode for the
 * rows that are bound later.
 */
package com.dranemex.ZLCertAuthMC.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.GetAdminListBean;

public class AdminListAdapter extends BaseQuickAdapter<GetAdminListBean.DataBean, BaseViewHolder> {
    /**
     * 0 hides the checkbox and 1 shows it with the item's selection; any other value leaves the
     * checkbox as the recycled row last had it.
     */
    private int mode;

    public AdminListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetAdminListBean.DataBean item) {
        CheckBox mCheckBox = helper.getView(R.id.checkbox_delete);
        LinearLayout layout = helper.getView(R.id.itemview);
        TextView tvAdminNum = helper.getView(R.id.tv_admin_num);
        ImageView imgAdminAvatar = helper.getView(R.id.image_admin_avatar);

        // 管理模式切换
        if (mode == 0) {
            mCheckBox.setVisibility(View.GONE);
        } else if (mode == 1) {
            mCheckBox.setVisibility(View.VISIBLE);
            mCheckBox.setChecked(item.isSelect());
        }
        // A null phone becomes an empty string, so a recycled row never keeps the previous admin's
        // number.
        tvAdminNum.setText(item.getPhone() != null ? item.getPhone() : "");
    }

    /**
     * Only stores the mode; rows already on screen change only after the adapter rebinds them.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
