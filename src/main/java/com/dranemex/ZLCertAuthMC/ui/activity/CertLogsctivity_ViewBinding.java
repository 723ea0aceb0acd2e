/*
 * Binds the activity's views: each required view is looked up by id in the source view and
 * assigned to the activity's matching field. The back button's clicks are forwarded to onViewClick
 * through a debouncing listener. unbind clears those fields and the listener, and it may run only
 * once.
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
import com.dranemex.ZLCertAuthMC.view.AsyncExpandableListView.async.AsyncExpandableListView;

public class CertLogsctivity_ViewBinding implements Unbinder {
  private CertLogsctivity target;

  private View backView;

  public CertLogsctivity_ViewBinding(CertLogsctivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception naming the field and method when the id is not in
    // the layout.
    view = Utils.findRequiredView(source, R.id.rela_back, "field 'back' and method 'onViewClick'");
    target.back = Utils.castView(view, R.id.rela_back, "field 'back'", RelativeLayout.class);
    backView = view;
    // The debouncing listener filters out rapid repeat clicks before calling onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'title'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", MyRefreshLayout.class);
    target.mAsyncExpandableListView = Utils.findRequiredViewAsType(source, R.id.asyncExpandableCollectionView, "field 'mAsyncExpandableListView'", AsyncExpandableListView.class);
  }

  @Override
  public void unbind() {
    CertLogsctivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;
    target.mRefreshLayout = null;
    target.mAsyncExpandableListView = null;

    // Removing the listener drops the click callback, which keeps a reference to the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
