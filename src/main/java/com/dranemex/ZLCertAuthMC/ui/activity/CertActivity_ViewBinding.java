/*
 * Butter Knife binding for CertActivity: it fills the title and recycler view fields and sends
 * clicks on the back view, through a debouncing listener, to onViewClick. unbind reverses this
 * once and throws if it is called again.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranemex.ZLCertAuthMC.R;

public class CertActivity_ViewBinding implements Unbinder {
  private CertActivity target;

  private View viewBack;

  public CertActivity_ViewBinding(final CertActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.activity_cert_recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The back view has no field on the activity, so viewBack is the only reference unbind can use
    // to remove its listener.
    View view = Utils.findRequiredView(source, R.id.rela_back, "method 'onViewClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CertActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.recyclerView = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
