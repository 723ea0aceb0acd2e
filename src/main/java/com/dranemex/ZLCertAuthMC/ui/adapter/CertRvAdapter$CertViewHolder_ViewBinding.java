/*
 * Binds the five views of a certificate row to the matching fields of CertRvAdapter.CertViewHolder
 * by view id, and clears those fields again in unbind. The constructor must run first. unbind may
 * be called only once, because a second call finds no target and throws IllegalStateException.
 */
package com.dranemex.ZLCertAuthMC.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranemex.ZLCertAuthMC.R;

public class CertRvAdapter$CertViewHolder_ViewBinding implements Unbinder {
  private CertRvAdapter.CertViewHolder target;

  public CertRvAdapter$CertViewHolder_ViewBinding(CertRvAdapter.CertViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails at once with a message naming the field if the id is missing or
    // the view has the wrong type, so a layout change shows up at bind time.
    target.imageCompanyAvatar = Utils.findRequiredViewAsType(source, R.id.image_company_avatar, "field 'imageCompanyAvatar'", ImageView.class);
    target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.tv_company_name, "field 'tvCompanyName'", TextView.class);
    target.imgReason = Utils.findRequiredViewAsType(source, R.id.img_reason, "field 'imgReason'", ImageView.class);
    target.tvReason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tvReason'", TextView.class);
    target.layoutReason = Utils.findRequiredViewAsType(source, R.id.layout_reason, "field 'layoutReason'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CertRvAdapter.CertViewHolder target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageCompanyAvatar = null;
    target.tvCompanyName = null;
    target.imgReason = null;
    target.tvReason = null;
    target.layoutReason = null;
  }
}
