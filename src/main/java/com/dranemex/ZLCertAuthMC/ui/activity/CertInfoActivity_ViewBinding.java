/*
 * Butter Knife binding for CertInfoActivity. The constructor looks up each annotated view in
 * source by id, casts it to the field's type and stores it on the activity. It also attaches click
 * listeners to the title-right button and the back area, and both forward to onViewClicked. unbind
 * reverses this by nulling the activity's view fields and detaching both listeners, and it can run
 * only once.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranemex.ZLCertAuthMC.R;

public class CertInfoActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private CertInfoActivity target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View viewTitleRight;

  private View viewBack;

  public CertInfoActivity_ViewBinding(final CertInfoActivity target, View source) {
    this.target = target;

    // Shared by the two lookups that need both the raw view and a listener.
    View view;
    target.editCertName = Utils.findRequiredViewAsType(source, R.id.edit_cert_name, "field 'editCertName'", EditText.class);
    target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
    // tv_title_right is both a field and a click target. It is found once as a plain View and then
    // cast with castView, so the same instance gets the listener. The description string names the
    // field and method in the error raised when the id is absent.
    view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onViewClicked'");
    target.tvTitleRight = Utils.castView(view, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    viewTitleRight = view;
    // DebouncingOnClickListener drops repeat taps that arrive before the previous one has been
    // handled, so a quick double tap cannot run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.editCertCode = Utils.findRequiredViewAsType(source, R.id.edit_cert_code, "field 'editCertCode'", EditText.class);
    target.editCertDate = Utils.findRequiredViewAsType(source, R.id.edit_cert_date, "field 'editCertDate'", TextView.class);
    target.editUserName = Utils.findRequiredViewAsType(source, R.id.edit_user_name, "field 'editUserName'", EditText.class);
    target.editUserPhone = Utils.findRequiredViewAsType(source, R.id.edit_user_phone, "field 'editUserPhone'", EditText.class);
    target.editUserCardnum = Utils.findRequiredViewAsType(source, R.id.edit_user_cardnum, "field 'editUserCardnum'", EditText.class);
    // rela_back has no field in the activity, only a click method, so the view is looked up but
    // never assigned to target.
    view = Utils.findRequiredView(source, R.id.rela_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    CertInfoActivity target = this.target;
    // A second unbind call fails here, before anything else is nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editCertName = null;
    target.tvTitleCenter = null;
    target.tvTitleRight = null;
    target.editCertCode = null;
    target.editCertDate = null;
    target.editUserName = null;
    target.editUserPhone = null;
    target.editUserCardnum = null;

    // Detaching the listeners stops the views from holding the activity through the anonymous
    // listener classes.
    viewTitleRight.setOnClickListener(null);
    viewTitleRight = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
