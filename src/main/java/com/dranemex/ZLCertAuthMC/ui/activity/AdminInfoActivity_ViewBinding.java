/*
 * Attaches AdminInfoActivity's annotated fields and click handler to views found under a root
 * view, and detaches them in unbind. The constructor looks up each view by id, and Utils fails at
 * once when a required view is missing or has the wrong type. The title-right icon and the back
 * area get debounced listeners that call onViewClicked. Both clickable views are kept in fields
 * because unbind needs them to remove the listeners.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.MyRefreshLayout;

public class AdminInfoActivity_ViewBinding implements Unbinder {
    private AdminInfoActivity target;

    private View imageTitleRightView;
    private View relaBackView;

    public AdminInfoActivity_ViewBinding(AdminInfoActivity target, View view) {
        this.target = target;

        target.tvTitleCenter = Utils.findRequiredViewAsType(view, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
        // This view is both stored in a field and clicked, so it is found once and then cast; the
        // description string names both uses for the error message.
        View view1 = Utils.findRequiredView(view, R.id.image_title_right, "field 'imageTitleRight' and method 'onViewClicked'");
        target.imageTitleRight = Utils.castView(view1, R.id.image_title_right, "field 'imageTitleRight'", ImageView.class);
        imageTitleRightView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.recyclerviewAdmin = Utils.findRequiredViewAsType(view, R.id.recyclerview_admin, "field 'recyclerviewAdmin'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(view, R.id.refreshLayout, "field 'mRefreshLayout'", MyRefreshLayout.class);
        target.imageAdminAvatar = Utils.findRequiredViewAsType(view, R.id.image_admin_avatar, "field 'imageAdminAvatar'", ImageView.class);
        target.tvAdminNum = Utils.findRequiredViewAsType(view, R.id.tv_admin_num, "field 'tvAdminNum'", TextView.class);
        // The back area has no field in the activity, only the click method, so only the listener
        // and this binding's own reference are kept.
        View view2 = Utils.findRequiredView(view, R.id.rela_back, "method 'onViewClicked'");
        relaBackView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        AdminInfoActivity target = this.target;
        // target is set to null on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitleCenter = null;
        target.imageTitleRight = null;
        target.recyclerviewAdmin = null;
        target.mRefreshLayout = null;
        target.imageAdminAvatar = null;
        target.tvAdminNum = null;

        // Each listener captured the constructor's target parameter, so clearing the listeners
        // releases the activity from these views.
        imageTitleRightView.setOnClickListener(null);
        imageTitleRightView = null;
        relaBackView.setOnClickListener(null);
        relaBackView = null;
    }
}
