/*
 * Wires HomeActivity's layout to its fields and its click handler. The constructor looks up each
 * view by id in source, casts it to the field's type and stores it on the target. For clickable
 * views it also installs a listener that forwards to onViewClick. Each view that gets a listener
 * is remembered in its own field so unbind can detach it later. unbind clears the target
 * reference, nulls every bound field on the activity and removes all click listeners, and a second
 * call throws.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.view.DragLayout;

public class HomeActivity_ViewBinding implements Unbinder {
    /**
     * The activity receiving the bindings. unbind sets it to null, which is how a repeated unbind
     * is detected.
     */
    private HomeActivity target;

    /**
     * Views holding a click listener, kept only so unbind can remove those listeners.
     * linear_per_info has no activity field and is reachable only through perInfoView.
     */
    private View perInfoView;
    private View myCertView;
    private View linearMyCertView;
    private View licenseManageView;
    private View linLicenseManageView;
    private View certLogView;
    private View linearCertLogView;
    private View lockMessageView;
    private View messageView;
    private View messageDetailView;
    private View buttonScanView;
    private View settingsView;
    private View openSideView;
    private View helpCenterView;

    /**
     * source is the root searched for ids. Target fields are assigned directly, which is why they
     * are not private in HomeActivity.
     */
    public HomeActivity_ViewBinding(HomeActivity target, View source) {
        this.target = target;

        // A required lookup fails with an exception naming the field when the id is missing or the
        // view has another type, so the layout and the fields must stay in step.
        target.homeLayout = Utils.findRequiredViewAsType(source, R.id.home_layout, "field 'homeLayout'", DragLayout.class);
        target.imgvHomeHead = Utils.findRequiredViewAsType(source, R.id.imgv_home_head, "field 'imgvHomeHead'", ImageView.class);
        target.tvHomeName = Utils.findRequiredViewAsType(source, R.id.tv_home_name, "field 'tvHomeName'", TextView.class);
        target.tvHomePhone = Utils.findRequiredViewAsType(source, R.id.tv_home_phone, "field 'tvHomePhone'", TextView.class);

        View view;
        // A clickable view is found once, cast for its field, saved in myCertView and given a
        // listener. The description names both the field and the method, so a failed lookup points
        // at both.
        view = Utils.findRequiredView(source, R.id.home_my_cert, "field 'homeMyCert' and method 'onViewClick'");
        target.homeMyCert = Utils.castView(view, R.id.home_my_cert, "field 'homeMyCert'", LinearLayout.class);
        myCertView = view;
        // DebouncingOnClickListener drops clicks that arrive before the previous one has been
        // handled, so a fast double tap calls onViewClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Every listener forwards to the same onViewClick, which dispatches on the view
                // id.
                target.onViewClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_license_manage, "field 'homeLicenseManage' and method 'onViewClick'");
        target.homeLicenseManage = Utils.castView(view, R.id.home_license_manage, "field 'homeLicenseManage'", LinearLayout.class);
        licenseManageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_cert_log, "field 'homeCertLog' and method 'onViewClick'");
        target.homeCertLog = Utils.castView(view, R.id.home_cert_log, "field 'homeCertLog'", LinearLayout.class);
        certLogView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_message, "field 'homeMessage' and method 'onViewClick'");
        target.homeMessage = Utils.castView(view, R.id.home_message, "field 'homeMessage'", LinearLayout.class);
        messageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_settings, "field 'homeSettings' and method 'onViewClick'");
        target.homeSettings = Utils.castView(view, R.id.home_settings, "field 'homeSettings'", LinearLayout.class);
        settingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgv_home_open_side, "field 'imgvHomeOpenSide' and method 'onViewClick'");
        // The menu button gets the same treatment; through onViewClick its click calls
        // homeLayout.open.
        target.imgvHomeOpenSide = Utils.castView(view, R.id.imgv_home_open_side, "field 'imgvHomeOpenSide'", ImageView.class);
        openSideView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.imgv_home_help_center, "field 'imgvHomeHelpCenter' and method 'onViewClick'");
        target.imgvHomeHelpCenter = Utils.castView(view, R.id.imgv_home_help_center, "field 'imgvHomeHelpCenter'", ImageView.class);
        helpCenterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.lin_license_manage, "field 'linLicenseManage' and method 'onViewClick'");
        target.linLicenseManage = Utils.castView(view, R.id.lin_license_manage, "field 'linLicenseManage'", LinearLayout.class);
        linLicenseManageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.linear_my_cert, "field 'linearMyCert' and method 'onViewClick'");
        target.linearMyCert = Utils.castView(view, R.id.linear_my_cert, "field 'linearMyCert'", LinearLayout.class);
        linearMyCertView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });

        // Text-only views get a field but no listener, and therefore no saved View.
        target.tvMyCertNumber = Utils.findRequiredViewAsType(source, R.id.tv_my_cert_number, "field 'tvMyCertNumber'", TextView.class);

        view = Utils.findRequiredView(source, R.id.linear_cert_log, "field 'linearCertLog' and method 'onViewClick'");
        target.linearCertLog = Utils.castView(view, R.id.linear_cert_log, "field 'linearCertLog'", LinearLayout.class);
        linearCertLogView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });

        target.tvCertLogNumber = Utils.findRequiredViewAsType(source, R.id.tv_cert_log_number, "field 'tvCertLogNumber'", TextView.class);

        view = Utils.findRequiredView(source, R.id.lin_lock_message, "field 'linLockMessage' and method 'onViewClick'");
        target.linLockMessage = Utils.castView(view, R.id.lin_lock_message, "field 'linLockMessage'", LinearLayout.class);
        lockMessageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.linear_message_detail, "field 'linMessageDetail' and method 'onViewClick'");
        // A click on this row opens message details only when the activity already holds a
        // message.
        target.linMessageDetail = Utils.castView(view, R.id.linear_message_detail, "field 'linMessageDetail'", LinearLayout.class);
        messageDetailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });

        // The four message views get fields only, and onMessagesLoaded writes to them.
        target.imgv_message_type = Utils.findRequiredViewAsType(source, R.id.imgv_message_type, "field 'imgv_message_type'", ImageView.class);
        target.imgv_message_deal = Utils.findRequiredViewAsType(source, R.id.imgv_message_deal, "field 'imgv_message_deal'", ImageView.class);
        target.tvMessageContent = Utils.findRequiredViewAsType(source, R.id.tv_message_content, "field 'tvMessageContent'", TextView.class);
        target.tvMessageDuration = Utils.findRequiredViewAsType(source, R.id.tv_message_duration, "field 'tvMessageDuration'", TextView.class);
        view = Utils.findRequiredView(source, R.id.button_scan, "field 'buttonScan' and method 'onViewClick'");
        // button_scan is a RelativeLayout, unlike the LinearLayout rows, and the cast must use
        // that type.
        target.buttonScan = Utils.castView(view, R.id.button_scan, "field 'buttonScan'", RelativeLayout.class);
        buttonScanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });


        // linear_per_info is bound for its click alone, with no cast and no field assignment.
        view = Utils.findRequiredView(source, R.id.linear_per_info, "method 'onViewClick'");
        perInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick(view);
            }
        });

    }

    @Override
    public void unbind() {
        // Reads target into a local before clearing the field so the nulling below still reaches
        // the activity.
        HomeActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these assignments any later use of these fields inside the activity dereferences
        // null.
        target.homeLayout = null;
        target.imgvHomeHead = null;
        target.tvHomeName = null;
        target.tvHomePhone = null;
        target.homeMyCert = null;
        target.homeLicenseManage = null;
        target.homeCertLog = null;
        target.homeMessage = null;
        target.homeSettings = null;
        target.imgvHomeOpenSide = null;
        target.imgvHomeHelpCenter = null;
        target.linLicenseManage = null;
        target.linearMyCert = null;
        target.tvMyCertNumber = null;
        target.linearCertLog = null;
        target.tvCertLogNumber = null;
        target.linLockMessage = null;
        target.linMessageDetail = null;
        target.imgv_message_type = null;
        target.imgv_message_deal = null;
        target.tvMessageContent = null;
        target.tvMessageDuration = null;
        target.buttonScan = null;

        // Each listener captures the activity passed to the constructor. Removing the listeners
        // stops the views from keeping the activity reachable and stops clicks from reaching
        // onViewClick after unbind.
        myCertView.setOnClickListener(null);
        myCertView = null;
        licenseManageView.setOnClickListener(null);
        licenseManageView = null;
        certLogView.setOnClickListener(null);
        certLogView = null;
        messageView.setOnClickListener(null);
        messageView = null;
        settingsView.setOnClickListener(null);
        settingsView = null;
        openSideView.setOnClickListener(null);
        openSideView = null;
        helpCenterView.setOnClickListener(null);
        helpCenterView = null;
        linLicenseManageView.setOnClickListener(null);
        linLicenseManageView = null;
        linearMyCertView.setOnClickListener(null);
        linearMyCertView = null;
        linearCertLogView.setOnClickListener(null);
        linearCertLogView = null;
        lockMessageView.setOnClickListener(null);
        lockMessageView = null;
        messageDetailView.setOnClickListener(null);
        messageDetailView = null;
        buttonScanView.setOnClickListener(null);
        buttonScanView = null;
        // perInfoView is cleared like the rest even though it never had an activity field.
        perInfoView.setOnClickListener(null);
        perInfoView = null;
    }
}
