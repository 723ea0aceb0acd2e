/*
 * Connects a VerifyMsgActivity to the views in its layout and wires its clicks, then undoes both
 * on request. The constructor looks up the title, phone and code views by id and stores them in
 * the activity's fields. It also finds the timer, back and next views, keeps each one here, and
 * sends their clicks through a debouncing listener to the activity's single onViewClicked handler.
 * unbind runs after the constructor and only once: it clears the activity fields and removes the
 * listeners, and a second call throws IllegalStateException.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranemex.ZLCertAuthMC.R;

public class VerifyMsgActivity_ViewBinding implements Unbinder {
  private VerifyMsgActivity target;

  /**
   * Kept only so that unbind can remove the click listener; the activity's own reference is
   * tvTimer.
   */
  private View timerView;

  private View backView;

  private View nextView;

  public VerifyMsgActivity_ViewBinding(final VerifyMsgActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
    target.tvUserPhone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'tvUserPhone'", TextView.class);
    target.editCode = Utils.findRequiredViewAsType(source, R.id.edit_code, "field 'editCode'", EditText.class);
    // The timer view is both a field and a click source, so it is looked up once, cast into the
    // field, and then given a listener.
    view = Utils.findRequiredView(source, R.id.tv_timer, "field 'tvTimer' and method 'onViewClicked'");
    target.tvTimer = Utils.castView(view, R.id.tv_timer, "field 'tvTimer'", TextView.class);
    timerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rela_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_next, "method 'onViewClicked'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VerifyMsgActivity target = this.target;
    // A null target means unbind already ran, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitleCenter = null;
    target.tvUserPhone = null;
    target.editCode = null;
    target.tvTimer = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // activity through the anonymous listeners.
    timerView.setOnClickListener(null);
    timerView = null;
    backView.setOnClickListener(null);
    backView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
