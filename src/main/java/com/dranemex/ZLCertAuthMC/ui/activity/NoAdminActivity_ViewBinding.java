/*
 * Binds NoAdminActivity's layout. Two views are stored in activity fields, and four clickable
 * views (right icon, back area, text1, text2) get listeners that all call onViewClicked, which
 * tells them apart by id. unbind detaches all four listeners and clears the fields.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranemex.ZLCertAuthMC.R;

public class NoAdminActivity_ViewBinding implements Unbinder {
  private NoAdminActivity target;

  /**
   * The four view fields exist only so unbind can detach their listeners. rela_back, text1 and
   * text2 have no matching field in the activity.
   */
  private View imageTitleRightView;

  private View backView;

  private View text1View;

  private View text2View;

  public NoAdminActivity_ViewBinding(NoAdminActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_title_right, "field 'imageTitleRight' and method 'onViewClicked'");
    target.imageTitleRight = Utils.castView(view, R.id.image_title_right, "field 'imageTitleRight'", ImageView.class);
    imageTitleRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The description names only the method, because no field receives this view. The lookup still
    // fails at bind time if the id is missing.
    view = Utils.findRequiredView(source, R.id.rela_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text1, "method 'onViewClicked'");
    text1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.text2, "method 'onViewClicked'");
    text2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    NoAdminActivity target = this.target;
    // A second unbind throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitleCenter = null;
    target.imageTitleRight = null;

    imageTitleRightView.setOnClickListener(null);
    imageTitleRightView = null;
    backView.setOnClickListener(null);
    backView = null;
    text1View.setOnClickListener(null);
    text1View = null;
    text2View.setOnClickListener(null);
    text2View = null;
  }
}
