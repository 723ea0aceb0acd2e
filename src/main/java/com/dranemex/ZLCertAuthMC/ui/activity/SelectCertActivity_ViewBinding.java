package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b;

import com.dranemex.ZLCertAuthMC.R;

public class SelectCertActivity_ViewBinding implements Unbinder {
    private SelectCertActivity target;

    private View selectCertView;

    private View okView;

    private View backView;

    public SelectCertActivity_ViewBinding(final SelectCertActivity target, View source) {
        this.target = target;

        View view;
        target.title = b.a(source, R.id.tv_title_center, "field 'title'", TextView.class);
        target.certName = b.a(source, R.id.activity_selectCert_tvSelectCert, "field 'certName'", TextView.class);
        target.certPwd = b.a(source, R.id.activity_celectCert_edtPwd, "field 'certPwd'", EditText.class);
        view = b.a(source, R.id.activity_selectCert_rlSelectCert, "field 'selectCert' and method 'onViewClick'");
        target.selectCert = b.b(view, R.id.activity_selectCert_rlSelectCert, "field 'selectCert'", RelativeLayout.class);
        selectCertView = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View v) {
                target.onViewClick(v);
            }
        });
        view = b.a(source, R.id.rela_back, "method 'onViewClick'");
        backView = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View v) {
                target.onViewClick(v);
            }
        });
        view = b.a(source, R.id.activity_celectCert_btnOK, "method 'onViewClick'");
        okView = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View v) {
                target.onViewClick(v);
            }
        });
    }

    @Override
    public void a() {
        SelectCertActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.certName = null;
        target.certPwd = null;
        target.selectCert = null;

        selectCertView.setOnClickListener(null);
        selectCertView = null;
        backView.setOnClickListener(null);
        backView = null;
        okView.setOnClickListener(null);
        okView = null;
    }
}
