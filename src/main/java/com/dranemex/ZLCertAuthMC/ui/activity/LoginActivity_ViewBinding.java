/*
 * Binds LoginActivity's layout views into its fields and routes clicks on the forgot-password
 * link, the request-code button and the submit button to onViewClick. Every lookup is required and
 * fails in the constructor when its id is missing or has the wrong type. unbind reverses each
 * assignment and may run only once.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranemex.ZLCertAuthMC.R;

public class LoginActivity_ViewBinding implements Unbinder {

  private LoginActivity target;

  /**
   * The three clickable views are kept here as well as in the target's fields, so unbind can
   * remove their listeners after it has nulled those fields.
   */
  private View forgetPasswardView;

  private View requestCodeView;

  private View buttonView;

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    View view;
    target.edtPhoneNum = Utils.findRequiredViewAsType(source, R.id.edt_phone_num, "field 'edtPhoneNum'", EditText.class);
    target.relaPassward = Utils.findRequiredViewAsType(source, R.id.rela_passward, "field 'relaPassward'", RelativeLayout.class);
    target.edtPassward = Utils.findRequiredViewAsType(source, R.id.edt_passward, "field 'edtPassward'", EditText.class);
    target.relaMessageCode = Utils.findRequiredViewAsType(source, R.id.rela_message_code, "field 'relaMessageCode'", RelativeLayout.class);
    target.edtMessageCode = Utils.findRequiredViewAsType(source, R.id.edt_message_code, "field 'edtMessageCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_forget_passward, "field 'tvForgetPassward' and method 'onViewClick'");
    target.tvForgetPassward = Utils.castView(view, R.id.tv_forget_passward, "field 'tvForgetPassward'", TextView.class);
    forgetPasswardView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a quick double tap reaches
    // onViewClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_request_code, "field 'btRequestCode' and method 'onViewClick'");
    target.btRequestCode = Utils.castView(view, R.id.bt_request_code, "field 'btRequestCode'", TextView.class);
    requestCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_button, "field 'tvButton' and method 'onViewClick'");
    target.tvButton = Utils.castView(view, R.id.tv_button, "field 'tvButton'", TextView.class);
    buttonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws; target is nulled first so that this check catches any later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtPhoneNum = null;
    target.relaPassward = null;
    target.edtPassward = null;
    target.relaMessageCode = null;
    target.edtMessageCode = null;
    target.tvForgetPassward = null;
    target.btRequestCode = null;
    target.tvButton = null;

    // Removing the listeners stops the views from holding a reference back to the activity.
    forgetPasswardView.setOnClickListener(null);
    forgetPasswardView = null;
    requestCodeView.setOnClickListener(null);
    requestCodeView = null;
    buttonView.setOnClickListener(null);
    buttonView = null;
  }
}
