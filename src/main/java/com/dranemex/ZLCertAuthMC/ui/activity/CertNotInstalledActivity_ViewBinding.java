/*
 * Connects CertNotInstalledActivity's annotated fields to views found in the given source view,
 * and routes clicks on the back area and the right-hand title text to the activity's
 * onViewClicked. The constructor does every lookup and listener hookup at once. unbind reverses
 * them and works only once: after the first call target is null, so a second call throws. The two
 * clickable views are kept in their own fields so that unbind can detach their listeners after the
 * activity's fields are cleared.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.MyRefreshLayout;
import com.dranemex.ZLCertAuthMC.view.MyScrollView;

public class CertNotInstalledActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already released.
     */
    private CertNotInstalledActivity target;

    private View relaBackView;

    private View tvTitleRightView;

    /**
     * Each required lookup fails when the id is missing from source or the view has another type,
     * so the layout must provide every id listed here.
     */
    public CertNotInstalledActivity_ViewBinding(final CertNotInstalledActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.rela_back, "field 'relaBack' and method 'onViewClicked'");
        target.relaBack = Utils.castView(view, R.id.rela_back, "field 'relaBack'", RelativeLayout.class);
        relaBackView = view;
        // DebouncingOnClickListener ignores further clicks on any bound view until the main thread
        // has handled its next message.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onViewClicked'");
        target.tvTitleRight = Utils.castView(view, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
        tvTitleRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.recyclerviewCompany = Utils.findRequiredViewAsType(source, R.id.recyclerview_cert, "field 'recyclerviewCompany'", RecyclerView.class);
        target.myScrollView = Utils.findRequiredViewAsType(source, R.id.myScrollView, "field 'myScrollView'", MyScrollView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", MyRefreshLayout.class);
        target.imageTitleRight = Utils.findRequiredViewAsType(source, R.id.image_title_right, "field 'imageTitleRight'", ImageView.class);
    }

    @Override
    public void unbind() {
        // A local copy is kept because the field is cleared before the activity's fields are
        // nulled.
        CertNotInstalledActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.relaBack = null;
        target.tvTitleCenter = null;
        target.tvTitleRight = null;
        target.recyclerviewCompany = null;
        target.myScrollView = null;
        target.mRefreshLayout = null;
        target.imageTitleRight = null;

        // Detaching the listeners drops the anonymous classes, which reach the activity through
        // target.
        relaBackView.setOnClickListener(null);
        relaBackView = null;
        tvTitleRightView.setOnClickListener(null);
        tvTitleRightView = null;
    }
}
