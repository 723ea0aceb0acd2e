/*
 * Connects MyCertActivity to its layout. The constructor fills five view fields from the root view
 * and sends clicks on the back area and the right title text to onViewClick. unbind clears the
 * fields and listeners, and it throws if called a second time.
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

public class MyCertActivity_ViewBinding implements Unbinder {
  private MyCertActivity target;

  private View backView;

  /**
   * Kept only so unbind can remove the listener. Only views with click handlers are held here; the
   * two RecyclerViews need none.
   */
  private View titleRightView;

  public MyCertActivity_ViewBinding(MyCertActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rela_back, "field 'back' and method 'onViewClick'");
    target.back = Utils.castView(view, R.id.rela_back, "field 'back'", RelativeLayout.class);
    backView = view;
    // DebouncingOnClickListener drops any click that arrives before the re-enable it posts to the
    // view has run, so a fast double tap calls onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'mtvitleRight' and method 'onViewClick'");
    target.mtvitleRight = Utils.castView(view, R.id.tv_title_right, "field 'mtvitleRight'", TextView.class);
    titleRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.recyclerviewCertInstalled = Utils.findRequiredViewAsType(source, R.id.recyclerview_cert_installed, "field 'recyclerviewCertInstalled'", RecyclerView.class);
    target.recyclerviewCertUninstall = Utils.findRequiredViewAsType(source, R.id.recyclerview_cert_uninstall, "field 'recyclerviewCertUninstall'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MyCertActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;
    target.mtvitleRight = null;
    target.recyclerviewCertInstalled = null;
    target.recyclerviewCertUninstall = null;

    // Listeners are removed before the view references are dropped, so the views stop holding the
    // anonymous listeners that capture the activity.
    backView.setOnClickListener(null);
    backView = null;
    titleRightView.setOnClickListener(null);
    titleRightView = null;
  }
}
