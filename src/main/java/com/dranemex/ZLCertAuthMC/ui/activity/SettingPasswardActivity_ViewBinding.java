/*
 * Binds SettingPasswardActivity's views from the inflated layout. It attaches debouncing click
 * listeners to the back area, the submit button and the agreement text, each forwarding to
 * onViewClick, where the view id picks the action. Every lookup is required, so a layout missing
 * any of these ids fails during binding rather than later. unbind clears the six activity fields
 * and the three listeners, and it may be called only once.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranemex.ZLCertAuthMC.R;

public class SettingPasswardActivity_ViewBinding implements Unbinder {
    private SettingPasswardActivity target;

    /**
     * These are the click sources kept for unbind. userAgreementView has no activity field, so
     * this is the only reference to it held here.
     */
    private View backView;

    private View buttonView;

    private View userAgreementView;

    public SettingPasswardActivity_ViewBinding(final SettingPasswardActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.rela_back, "field 'back' and method 'onViewClick'");
        target.back = Utils.castView(view, R.id.rela_back, "field 'back'", RelativeLayout.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        target.title = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'title'", TextView.class);
        target.edtLoginPwd = Utils.findRequiredViewAsType(source, R.id.edt_login_pwd, "field 'edtLoginPwd'", EditText.class);
        target.edtConfirmPwd = Utils.findRequiredViewAsType(source, R.id.edt_confirm_pwd, "field 'edtConfirmPwd'", EditText.class);
        target.cb = Utils.findRequiredViewAsType(source, R.id.cb_userAgreement, "field 'cb'", CheckBox.class);
        // tvButton is both a field and a click source, so the view is found once and then cast to
        // TextView.
        view = Utils.findRequiredView(source, R.id.tv_button, "field 'tvButton' and method 'onViewClick'");
        target.tvButton = Utils.castView(view, R.id.tv_button, "field 'tvButton'", TextView.class);
        buttonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_userAgreement, "method 'onViewClick'");
        userAgreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        SettingPasswardActivity target = this.target;
        // A repeated unbind call finds target already null and throws instead of clearing fields a
        // second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back = null;
        target.title = null;
        target.edtLoginPwd = null;
        target.edtConfirmPwd = null;
        target.cb = null;
        target.tvButton = null;

        // Detaching the listeners drops the activity reference each one captured, so these views
        // stop keeping the activity reachable.
        backView.setOnClickListener(null);
        backView = null;
        buttonView.setOnClickListener(null);
        buttonView = null;
        userAgreementView.setOnClickListener(null);
        userAgreementView = null;
    }
}
