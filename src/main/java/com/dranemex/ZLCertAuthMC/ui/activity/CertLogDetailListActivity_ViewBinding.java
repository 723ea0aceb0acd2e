/*
 * Connects the activity's ButterKnife-annotated fields to views from the layout and routes clicks
 * on the back view to onViewClick. The constructor looks up each required view by ID and assigns
 * it to the matching field. unbind clears those fields and the click listener, and may be called
 * only once.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.MyRefreshLayout;
import com.dranemex.ZLCertAuthMC.view.MeasureListView;
import com.dranemex.ZLCertAuthMC.view.MyScrollView;

public class CertLogDetailListActivity_ViewBinding implements Unbinder {
    private CertLogDetailListActivity target;
    private View backView;

    public CertLogDetailListActivity_ViewBinding(final CertLogDetailListActivity target,
                                                 View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the ID is absent; the quoted text names the field and method
        // in that error.
        view = Utils.findRequiredView(source, R.id.rela_back, "field 'back' and method 'onViewClick'");
        target.back = Utils.castView(view, R.id.rela_back, "field 'back'", RelativeLayout.class);
        backView = view;
        // The debouncing listener ignores rapid repeat taps before it calls onViewClick with the
        // tapped view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.title = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'title'", TextView.class);
        target.mRefreshLayout =
                Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", MyRefreshLayout.class);
        target.myScrollView =
                Utils.findRequiredViewAsType(source, R.id.myScrollView, "field 'myScrollView'", MyScrollView.class);
        target.measureListView =
                Utils.findRequiredViewAsType(source, R.id.measureListView, "field 'measureListView'", MeasureListView.class);
    }

    @Override
    public void unbind() {
        CertLogDetailListActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back = null;
        target.title = null;
        target.mRefreshLayout = null;
        target.myScrollView = null;
        target.measureListView = null;

        // backView is kept only so its listener can be removed here; that listener captured the
        // activity, and removing it drops that reference.
        backView.setOnClickListener(null);
        backView = null;
    }
}
