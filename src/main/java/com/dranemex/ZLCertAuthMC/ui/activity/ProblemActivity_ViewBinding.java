/*
 * Binds ProblemActivity's title and web-view container by id and sends clicks on the back area to
 * onViewClick; unbind clears both fields and removes that listener.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranemex.ZLCertAuthMC.R;

public class ProblemActivity_ViewBinding implements Unbinder {
  private ProblemActivity target;

  private View backView;

  public ProblemActivity_ViewBinding(final ProblemActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'title'", TextView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.activity_problem_ll, "field 'linearLayout'", LinearLayout.class);
    // The back area is looked up only for its click, so the activity has no field for it and it is
    // held in backView for unbind.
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
    ProblemActivity target = this.target;
    // Calling unbind twice throws instead of clearing a binding that is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.linearLayout = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
