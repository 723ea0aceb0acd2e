/*
 * Looks up the five views of the company-switch screen by id and assigns them to the activity's
 * fields; unbind clears those fields again. No click listeners are attached, so unbind has nothing
 * to detach. A second unbind throws because the target was already cleared.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.MyRefreshLayout;
import com.dranemex.ZLCertAuthMC.view.MyScrollView;

public class SwitchCompanyActivity_ViewBinding implements Unbinder {
  private SwitchCompanyActivity target;

  public SwitchCompanyActivity_ViewBinding(SwitchCompanyActivity target, View source) {
    this.target = target;

    // Each lookup fails, naming the field in its message, if the id is missing or the view has
    // another type.
    target.relaBack = Utils.findRequiredViewAsType(source, R.id.rela_back, "field 'relaBack'", RelativeLayout.class);
    target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
    target.recyclerviewCompany = Utils.findRequiredViewAsType(source, R.id.recyclerview_company, "field 'recyclerviewCompany'", RecyclerView.class);
    target.myScrollView = Utils.findRequiredViewAsType(source, R.id.myScrollView, "field 'myScrollView'", MyScrollView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", MyRefreshLayout.class);
  }

  @Override
  public void unbind() {
    SwitchCompanyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relaBack = null;
    target.tvTitleCenter = null;
    target.recyclerviewCompany = null;
    target.myScrollView = null;
    target.mRefreshLayout = null;
  }
}
