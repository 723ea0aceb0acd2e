/*
 * Binds RQCActivity's scanner view and title by id and sends clicks on the back area to
 * onViewClick; unbind clears both fields and removes that listener.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.dranemex.ZLCertAuthMC.R;

public class RQCActivity_ViewBinding implements Unbinder {
  private RQCActivity target;

  private View backView;

  public RQCActivity_ViewBinding(final RQCActivity target, View source) {
    this.target = target;

    View view;
    target.mZXingView = Utils.findRequiredViewAsType(source, R.id.activity_RQC_zXingView, "field 'mZXingView'", ZXingView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'title'", TextView.class);
    // Only the click is bound for the back area, so the view is kept in backView and used only by
    // unbind.
    view = Utils.findRequiredView(source, R.id.rela_back, "method 'onViewClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RQCActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mZXingView = null;
    target.title = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
