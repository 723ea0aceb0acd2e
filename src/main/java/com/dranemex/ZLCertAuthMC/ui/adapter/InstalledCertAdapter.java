/*
 * Fills rows of installed certificates with the installer's name and phone and the certificate
 * name. An expired certificate gets an invalid marker in place of the switch. The switch mirrors
 * use_status, and a change made by the user is reported to OnSwitchListener with the row's current
 * adapter position. The listener is detached while the switch is set from data, so only user
 * toggles reach onSwitch.
 */
package com.dranemex.ZLCertAuthMC.ui.adapter;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.InstalledCertBean;

public class InstalledCertAdapter extends BaseQuickAdapter<InstalledCertBean.DataBean, BaseViewHolder> {

    private OnSwitchListener switchListener;

    public InstalledCertAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, InstalledCertBean.DataBean item) {
        ImageView companyAvatar = helper.getView(R.id.image_company_avatar);
        TextView companyName = helper.getView(R.id.tv_company_name);
        TextView userName = helper.getView(R.id.tv_user_name);
        TextView userNum = helper.getView(R.id.tv_user_num);
        ImageView certInvalid = helper.getView(R.id.img_cert_invalid);
        Switch certState = helper.getView(R.id.switch_cert_state);

        userName.setText(item.getInstall_name() != null ? item.getInstall_name() : "");
        userNum.setText(item.getInstall_phone() != null ? item.getInstall_phone() : "");
        companyName.setText(item.getCert_name() != null ? item.getCert_name() : "");


        // end_time is compared with the current time in epoch milliseconds; for example, an
        // end_time one second in the past shows the invalid marker and hides the switch.
        if (item.getEnd_time() < System.currentTimeMillis()) {
            certInvalid.setVisibility(View.VISIBLE);
            certState.setVisibility(View.GONE);
        } else {
            certInvalid.setVisibility(View.GONE);
            certState.setVisibility(View.VISIBLE);
        }

        // Detaching first stops setChecked below, and state left over from a recycled row, from
        // firing onSwitch.
        certState.setOnCheckedChangeListener(null);
        // A use_status other than "0" or "1" leaves the switch in whatever state the recycled view
        // had.
        if (item.getUse_status().equals("0")) {
            certState.setChecked(false);
        } else if (item.getUse_status().equals("1")) {
            certState.setChecked(true);
        }
        certState.setOnCheckedChangeListener(((buttonView, isChecked) -> onSwitchChanged(helper, buttonView, isChecked)));
    }

    public void setOnSwitchListener(OnSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    private void onSwitchChanged(BaseViewHolder baseViewHolder, CompoundButton btn, boolean isChecked) {
        if (switchListener != null) {
            // The position is read when the toggle happens, not when the row was bound, so it
            // follows later inserts or removals; RecyclerView reports NO_POSITION (-1) for a row
            // that is being removed.
            switchListener.onSwitch(isChecked, baseViewHolder.getAdapterPosition());
        }
    }


    public interface OnSwitchListener {
        void onSwitch(boolean isChecked, int position);
    }

}
