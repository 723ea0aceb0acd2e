/*
 * Connects SelectCertActivity's annotated fields and click handler to the inflated layout, and
 * undoes that under Butter Knife's Unbinder contract. The constructor looks up each required view
 * in source and stores it in the activity's fields. It then attaches debouncing click listeners to
 * the three clickable views; each listener forwards to onViewClick, which switches on the view id.
 * Those clickable views are also kept here so that unbind can detach their listeners later. unbind
 * may run only once.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranemex.ZLCertAuthMC.R;

public class SelectCertActivity_ViewBinding implements Unbinder {
    private SelectCertActivity target;

    /**
     * These three references exist only so unbind can remove the listeners. The back and OK views
     * have no matching field on the activity.
     */
    private View selectCertView;

    private View okView;

    private View backView;

    public SelectCertActivity_ViewBinding(final SelectCertActivity target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'title'", TextView.class);
        target.certName = Utils.findRequiredViewAsType(source, R.id.activity_selectCert_tvSelectCert, "field 'certName'", TextView.class);
        target.certPwd = Utils.findRequiredViewAsType(source, R.id.activity_celectCert_edtPwd, "field 'certPwd'", EditText.class);
        // This view is both the selectCert field and a click source, so it is found once and then
        // cast to RelativeLayout.
        view = Utils.findRequiredView(source, R.id.activity_selectCert_rlSelectCert, "field 'selectCert' and method 'onViewClick'");
        target.selectCert = Utils.castView(view, R.id.activity_selectCert_rlSelectCert, "field 'selectCert'", RelativeLayout.class);
        selectCertView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rela_back, "method 'onViewClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_celectCert_btnOK, "method 'onViewClick'");
        okView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        SelectCertActivity target = this.target;
        // A second call finds target already null and throws, so the bindings cannot be released
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.certName = null;
        target.certPwd = null;
        target.selectCert = null;

        // Removing the listeners drops the activity reference captured by each anonymous listener,
        // so the views no longer keep the activity reachable.
        selectCertView.setOnClickListener(null);
        selectCertView = null;
        backView.setOnClickListener(null);
        backView = null;
        okView.setOnClickListener(null);
        okView = null;
    }
}
