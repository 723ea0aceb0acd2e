/*
 * Butter Knife binding for ModifyCertpwdBycodeActivity. It fills the four view fields and sends
 * clicks on rela_back and tv_title_right, neither of which is a field, to onViewClicked through
 * debouncing listeners. unbind clears the fields and both listeners and throws if the bindings
 * were already cleared.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranemex.ZLCertAuthMC.R;

public class ModifyCertpwdBycodeActivity_ViewBinding implements Unbinder {
  private ModifyCertpwdBycodeActivity target;

  private View backView;

  private View titleRightView;

  public ModifyCertpwdBycodeActivity_ViewBinding(final ModifyCertpwdBycodeActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
    target.tvCertName = Utils.findRequiredViewAsType(source, R.id.tv_cert_name, "field 'tvCertName'", TextView.class);
    target.tvCertNewpwd = Utils.findRequiredViewAsType(source, R.id.tv_cert_newpwd, "field 'tvCertNewpwd'", EditText.class);
    target.tvCertRepwd = Utils.findRequiredViewAsType(source, R.id.tv_cert_repwd, "field 'tvCertRepwd'", EditText.class);
    // The back and right-title views are found only as click targets, so they are kept in this
    // class's own fields to detach their listeners in unbind.
    view = Utils.findRequiredView(source, R.id.rela_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title_right, "method 'onViewClicked'");
    titleRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ModifyCertpwdBycodeActivity target = this.target;
    // target is nulled before the fields are cleared, so a repeated unbind reaches the exception
    // instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitleCenter = null;
    target.tvCertName = null;
    target.tvCertNewpwd = null;
    target.tvCertRepwd = null;

    backView.setOnClickListener(null);
    backView = null;
    titleRightView.setOnClickListener(null);
    titleRightView = null;
  }
}
