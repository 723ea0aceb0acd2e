/*
 * Butter Knife binding for ModifyCertpwdBypwdAcitivity. The constructor assigns all seven view
 * fields. tv_title_right and tv_forget_passward are both fields and click targets, while rela_back
 * is only a click target. Each of the three sends clicks to onViewClicked through a debouncing
 * listener that drops rapid repeats. unbind nulls the fields, detaches the three listeners and
 * throws if it has already run.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranemex.ZLCertAuthMC.R;

public class ModifyCertpwdBypwdAcitivity_ViewBinding implements Unbinder {
  private ModifyCertpwdBypwdAcitivity target;

  private View titleRightView;

  private View forgetPasswardView;

  private View backView;

  public ModifyCertpwdBypwdAcitivity_ViewBinding(final ModifyCertpwdBypwdAcitivity target,
      View source) {
    this.target = target;

    View view;
    target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
    // findRequiredView followed by castView is used for views that are also click targets: the
    // untyped View is kept for listener removal while the field gets the typed cast.
    view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onViewClicked'");
    target.tvTitleRight = Utils.castView(view, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    titleRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvCertName = Utils.findRequiredViewAsType(source, R.id.tv_cert_name, "field 'tvCertName'", TextView.class);
    target.tvCertOldpwd = Utils.findRequiredViewAsType(source, R.id.tv_cert_oldpwd, "field 'tvCertOldpwd'", EditText.class);
    target.tvCertNewpwd = Utils.findRequiredViewAsType(source, R.id.tv_cert_newpwd, "field 'tvCertNewpwd'", EditText.class);
    target.tvCertRepwd = Utils.findRequiredViewAsType(source, R.id.tv_cert_repwd, "field 'tvCertRepwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_forget_passward, "field 'tvForgetPassward' and method 'onViewClicked'");
    target.tvForgetPassward = Utils.castView(view, R.id.tv_forget_passward, "field 'tvForgetPassward'", TextView.class);
    forgetPasswardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // rela_back has no field in the activity, so only its listener holder is stored.
    view = Utils.findRequiredView(source, R.id.rela_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ModifyCertpwdBypwdAcitivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitleCenter = null;
    target.tvTitleRight = null;
    target.tvCertName = null;
    target.tvCertOldpwd = null;
    target.tvCertNewpwd = null;
    target.tvCertRepwd = null;
    target.tvForgetPassward = null;

    // Listeners are removed through the stored views because the activity fields were nulled above
    // and rela_back has no field at all.
    titleRightView.setOnClickListener(null);
    titleRightView = null;
    forgetPasswardView.setOnClickListener(null);
    forgetPasswardView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
