/*
 * Connects CertSwitchActivity's annotated fields to views found in the source view, and sends
 * clicks on the right-hand title text, the switch button and the back area to the activity's
 * onViewClicked. The constructor binds everything at once. unbind nulls each field, detaches the
 * three listeners and clears target, so a second call throws. The back area is looked up only for
 * its listener, because the activity has no field for it.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranemex.ZLCertAuthMC.R;

public class CertSwitchActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as released.
     */
    private CertSwitchActivity target;

    /**
     * These three views are kept only so unbind can remove their click listeners.
     */
    private View tvTitleRightView;

    private View btnSubView;

    private View relaBackView;

    /**
     * Each required lookup fails if the id is missing from source or the view has another type, so
     * the layout must contain every id used here.
     */
    public CertSwitchActivity_ViewBinding(final CertSwitchActivity target, View source) {
        this.target = target;

        target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
        View view;
        // Clickable views are found first and cast afterwards, so one View reference can fill the
        // field and also be kept for unbind.
        view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onViewClicked'");
        target.tvTitleRight = Utils.castView(view, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
        tvTitleRightView = view;
        // DebouncingOnClickListener ignores further clicks on any bound view until the main thread
        // has handled its next message.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvCertName = Utils.findRequiredViewAsType(source, R.id.tv_cert_name, "field 'tvCertName'", TextView.class);
        target.tvCertType = Utils.findRequiredViewAsType(source, R.id.tv_cert_type, "field 'tvCertType'", TextView.class);
        target.tvCertCode = Utils.findRequiredViewAsType(source, R.id.tv_cert_code, "field 'tvCertCode'", TextView.class);
        target.tvCompanyCode = Utils.findRequiredViewAsType(source, R.id.tv_cert_company_code, "field 'tvCompanyCode'", TextView.class);
        target.tvCertStartDate = Utils.findRequiredViewAsType(source, R.id.tv_cert_start_date, "field 'tvCertStartDate'", TextView.class);
        target.tvCertEndDate = Utils.findRequiredViewAsType(source, R.id.tv_cert_end_date, "field 'tvCertEndDate'", TextView.class);
        target.tvCertOrgName = Utils.findRequiredViewAsType(source, R.id.tv_cert_org_name, "field 'tvCertOrgName'", TextView.class);
        target.tvCertDownloadTime = Utils.findRequiredViewAsType(source, R.id.tv_cert_download_time, "field 'tvCertDownloadTime'", TextView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", EditText.class);
        target.tvUserPhone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'tvUserPhone'", EditText.class);
        target.tvUserCardnum = Utils.findRequiredViewAsType(source, R.id.tv_user_cardnum, "field 'tvUserCardnum'", TextView.class);
        target.checkboxLogin = Utils.findRequiredViewAsType(source, R.id.checkbox_login, "field 'checkboxLogin'", CheckBox.class);
        target.checkboxSign = Utils.findRequiredViewAsType(source, R.id.checkbox_sign, "field 'checkboxSign'", CheckBox.class);
        target.checkboxEncrypt = Utils.findRequiredViewAsType(source, R.id.checkbox_encrypt, "field 'checkboxEncrypt'", CheckBox.class);
        target.checkboxDecrypt = Utils.findRequiredViewAsType(source, R.id.checkbox_decrypt, "field 'checkboxDecrypt'", CheckBox.class);
        // The switch button's clicks trigger the certificate enable or disable request in the
        // activity.
        view = Utils.findRequiredView(source, R.id.button_switch_cert, "field 'btnSub' and method 'onViewClicked'");
        target.btnSub = Utils.castView(view, R.id.button_switch_cert, "field 'btnSub'", Button.class);
        btnSubView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The view is bound only for its listener; it goes to relaBackView, not to an activity
        // field.
        view = Utils.findRequiredView(source, R.id.rela_back, "method 'onViewClicked'");
        relaBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The local copy lets the field be cleared first, so a failure below cannot leave the
        // bindings looking active.
        CertSwitchActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields stops the activity from pointing at views of the released layout.
        target.tvTitleCenter = null;
        target.tvTitleRight = null;
        target.tvCertName = null;
        target.tvCertType = null;
        target.tvCertCode = null;
        target.tvCompanyCode = null;
        target.tvCertStartDate = null;
        target.tvCertEndDate = null;
        target.tvCertOrgName = null;
        target.tvCertDownloadTime = null;
        target.tvUserName = null;
        target.tvUserPhone = null;
        target.tvUserCardnum = null;
        target.checkboxLogin = null;
        target.checkboxSign = null;
        target.checkboxEncrypt = null;
        target.checkboxDecrypt = null;
        target.btnSub = null;

        // Detaching the listeners drops the anonymous classes, which reach the activity through
        // target.
        tvTitleRightView.setOnClickListener(null);
        tvTitleRightView = null;
        btnSubView.setOnClickListener(null);
        btnSubView = null;
        relaBackView.setOnClickListener(null);
        relaBackView = null;
    }
}
