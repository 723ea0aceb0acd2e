/*
 * Butter Knife binding for AdminDeleteActivity. The constructor stores the back bar, the centre
 * and right title views, the RecyclerView and the MyRefreshLayout on the target. The back bar and
 * the right title view each get a debouncing listener that forwards to onViewClick. The list and
 * refresh layout are only stored here; the activity attaches their listeners itself in initData.
 * unbind clears every field and both click listeners, and a second call throws.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.MyRefreshLayout;

public class AdminDeleteActivity_ViewBinding implements Unbinder {
    private AdminDeleteActivity target;

    private View backView;

    /**
     * The right title view is kept here so its listener can be removed after tvTitleRight is
     * nulled.
     */
    private View titleRightView;

    public AdminDeleteActivity_ViewBinding(final AdminDeleteActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.rela_back, "field 'back' and method 'onViewClick'");
        target.back = Utils.castView(view, R.id.rela_back, "field 'back'", RelativeLayout.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
        // This view is both a field and a click source; the activity uses it as the delete button.
        view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onViewClick'");
        target.tvTitleRight = Utils.castView(view, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
        titleRightView = view;
        // Debouncing keeps a double tap from sending two revoke requests for the same selection.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // The list and refresh layout are only looked up; their adapter and listeners are set by
        // the activity.
        target.recyclerviewAdmin = Utils.findRequiredViewAsType(source, R.id.recyclerview_admin, "field 'recyclerviewAdmin'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", MyRefreshLayout.class);
    }

    @Override
    public void unbind() {
        AdminDeleteActivity target = this.target;
        // Calling unbind twice throws, because the target reference was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back = null;
        target.tvTitleCenter = null;
        target.tvTitleRight = null;
        target.recyclerviewAdmin = null;
        target.mRefreshLayout = null;

        // The listeners are detached so the views no longer reference the activity after unbind.
        backView.setOnClickListener(null);
        backView = null;
        titleRightView.setOnClickListener(null);
        titleRightView = null;
    }
}
