/*
 * Binds the title text and the LinearLayout that holds the web view into UserAgreementActivity and
 * sends clicks on the back row to onViewClick. The back row is kept only in viewRelaBack, not in
 * the activity, so that unbind can remove its listener. unbind refuses a second call.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranemex.ZLCertAuthMC.R;

public class UserAgreementActivity_ViewBinding implements Unbinder {
  private UserAgreementActivity target;

  private View viewRelaBack;

  public UserAgreementActivity_ViewBinding(final UserAgreementActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'title'", TextView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.activity_userAgreement_ll, "field 'linearLayout'", LinearLayout.class);
    // The description names only the method because no field of the activity receives this view.
    View source1 = Utils.findRequiredView(source, R.id.rela_back, "method 'onViewClick'");
    viewRelaBack = source1;
    source1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    UserAgreementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.linearLayout = null;

    viewRelaBack.setOnClickListener(null);
    viewRelaBack = null;
  }
}
