/*
 * Binds the title and the two input fields of the verification screen into VerifiedActivity.
 * Clicks on the back row and the switch-cert button go to the same onViewClicked method. The two
 * clickable views are kept only here, in viewRelaBack and viewButtonSwitchCert, so that unbind can
 * remove their listeners after clearing the activity's fields. Calling unbind a second time
 * throws, since the first call sets the target to null.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranemex.ZLCertAuthMC.R;

public class VerifiedActivity_ViewBinding implements Unbinder {
  private VerifiedActivity target;

  private View viewRelaBack;

  private View viewButtonSwitchCert;

  public VerifiedActivity_ViewBinding(final VerifiedActivity target, View source) {
    this.target = target;

    target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
    target.editUserName = Utils.findRequiredViewAsType(source, R.id.edit_user_name, "field 'editUserName'", EditText.class);
    target.editUserCardnum = Utils.findRequiredViewAsType(source, R.id.edit_user_cardnum, "field 'editUserCardnum'", EditText.class);
    View source1 = Utils.findRequiredView(source, R.id.rela_back, "method 'onViewClicked'");
    viewRelaBack = source1;
    source1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // source1 is reused for the second view; its earlier value is already saved in viewRelaBack,
    // so that reference is not lost.
    source1 = Utils.findRequiredView(source, R.id.button_switch_cert, "method 'onViewClicked'");
    viewButtonSwitchCert = source1;
    source1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying the target to a local lets the null check and the clearing of this.target happen
    // before the activity's fields are reset.
    VerifiedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitleCenter = null;
    target.editUserName = null;
    target.editUserCardnum = null;

    viewRelaBack.setOnClickListener(null);
    viewRelaBack = null;
    viewButtonSwitchCert.setOnClickListener(null);
    viewButtonSwitchCert = null;
  }
}
