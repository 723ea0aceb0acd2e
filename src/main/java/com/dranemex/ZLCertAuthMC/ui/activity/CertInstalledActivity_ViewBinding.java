/*
 * Butter Knife binding for CertInstalledActivity. It looks up the back area, the title and the two
 * certificate RecyclerViews by id, casts each to its field type and stores it on the activity. It
 * attaches no listeners, because the activity sets its own back handler in initData. unbind only
 * nulls the four fields and throws if called a second time.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranemex.ZLCertAuthMC.R;

public class CertInstalledActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run.
   */
  private CertInstalledActivity target;

  public CertInstalledActivity_ViewBinding(CertInstalledActivity target, View source) {
    this.target = target;

    target.relaBack = Utils.findRequiredViewAsType(source, R.id.rela_back, "field 'relaBack'", RelativeLayout.class);
    target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
    target.recyclerviewCertValid = Utils.findRequiredViewAsType(source, R.id.recyclerview_cert_valid, "field 'recyclerviewCertValid'", RecyclerView.class);
    target.recyclerviewCertInvalid = Utils.findRequiredViewAsType(source, R.id.recyclerview_cert_invalid, "field 'recyclerviewCertInvalid'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CertInstalledActivity target = this.target;
    // A repeated unbind call fails here with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relaBack = null;
    target.tvTitleCenter = null;
    target.recyclerviewCertValid = null;
    target.recyclerviewCertInvalid = null;
  }
}
