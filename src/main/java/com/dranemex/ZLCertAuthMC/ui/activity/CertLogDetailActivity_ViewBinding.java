/*
 * Butter Knife binding for CertLogDetailActivity. The constructor looks up every annotated view in
 * source by id, casts it to the field's type and stores it on the activity. The back area and
 * tv_button also get click listeners that forward to onViewClick. unbind nulls all fourteen view
 * fields, detaches both listeners and throws if called a second time.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranemex.ZLCertAuthMC.R;

public class CertLogDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run.
   */
  private CertLogDetailActivity target;

  /**
   * Kept only so unbind can remove the click listener from the back area.
   */
  private View viewBack;

  /**
   * Kept only so unbind can remove the click listener from tv_button.
   */
  private View viewButton;

  public CertLogDetailActivity_ViewBinding(final CertLogDetailActivity target, View source) {
    this.target = target;

    View view;
    // rela_back is both a field and a click target. It is found once as a plain View and cast with
    // castView, so the stored field and the listener share one instance. The description string is
    // what appears in the error when the id is absent.
    view = Utils.findRequiredView(source, R.id.rela_back, "field 'back' and method 'onViewClick'");
    target.back = Utils.castView(view, R.id.rela_back, "field 'back'", RelativeLayout.class);
    viewBack = view;
    // Repeat taps that arrive before the previous one has been handled are dropped, so onViewClick
    // runs once per tap burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The title and the remaining display views are plain fields, so findRequiredViewAsType finds
    // and casts each in one call.
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'title'", TextView.class);
    target.tvUsePerson = Utils.findRequiredViewAsType(source, R.id.tv_use_person, "field 'tvUsePerson'", TextView.class);
    target.tvUseTime = Utils.findRequiredViewAsType(source, R.id.tv_use_time, "field 'tvUseTime'", TextView.class);
    target.tvCA = Utils.findRequiredViewAsType(source, R.id.tv_CA, "field 'tvCA'", TextView.class);
    target.tvPurpos = Utils.findRequiredViewAsType(source, R.id.tv_purpos, "field 'tvPurpos'", TextView.class);
    target.linearUseContent = Utils.findRequiredViewAsType(source, R.id.linear_use_content, "field 'linearUseContent'", LinearLayout.class);
    target.tvUseContent = Utils.findRequiredViewAsType(source, R.id.tv_use_content, "field 'tvUseContent'", TextView.class);
    target.linearDigest = Utils.findRequiredViewAsType(source, R.id.linear_digest, "field 'linearDigest'", LinearLayout.class);
    target.tvDigest = Utils.findRequiredViewAsType(source, R.id.tv_digest, "field 'tvDigest'", TextView.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    target.linearMAC = Utils.findRequiredViewAsType(source, R.id.linear_MAC, "field 'linearMAC'", LinearLayout.class);
    target.tvPhoneMAC = Utils.findRequiredViewAsType(source, R.id.tv_phone_MAC, "field 'tvPhoneMAC'", TextView.class);
    // tv_button follows the same find-then-cast pattern as the back area because it also needs a
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_button, "field 'tvButton' and method 'onViewClick'");
    target.tvButton = Utils.castView(view, R.id.tv_button, "field 'tvButton'", TextView.class);
    viewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CertLogDetailActivity target = this.target;
    // A second unbind call fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;
    target.tvUsePerson = null;
    target.tvUseTime = null;
    target.tvCA = null;
    target.tvPurpos = null;
    target.linearUseContent = null;
    target.tvUseContent = null;
    target.linearDigest = null;
    target.tvDigest = null;
    target.tvResult = null;
    target.linearMAC = null;
    target.tvPhoneMAC = null;
    target.tvButton = null;

    // Removing the listeners stops both views from holding the activity through the anonymous
    // listener classes.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewButton.setOnClickListener(null);
    viewButton = null;
  }
}
