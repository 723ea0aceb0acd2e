/*
 * Binds the views of a certificate detail layout to fields of a CAActivity and sends clicks from
 * five of them to its onViewClick method, using Butter Knife's helpers. The constructor does all
 * the work in one pass over the source view. Each lookup throws if the id is absent or the view
 * has the wrong type, so a layout that lacks any of these ids fails at bind time. unbind undoes
 * the constructor by clearing the activity's fields and detaching the listeners, and must run once
 * per binding, since a second call throws.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranemex.ZLCertAuthMC.R;

public class CAActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; the constructor sets it and unbind nulls it, and a null value is what
   * marks the binding as already cleared.
   */
  private CAActivity target;

  /**
   * Each clickable view is also held here so unbind can still reach it to remove its listener
   * after the matching activity field has been nulled.
   */
  private View viewBack;

  private View viewPassward;

  private View viewEleSealAdd;

  private View viewButton;

  private View viewRenewal;

  public CAActivity_ViewBinding(final CAActivity target, View source) {
    this.target = target;

    View view;
    // A view that both fills a field and takes clicks is fetched once with findRequiredView and
    // then type-checked with castView, so the field and the listener share one instance. The
    // description string names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.rela_back, "field 'back' and method 'onViewClick'");
    target.back = Utils.castView(view, R.id.rela_back, "field 'back'", RelativeLayout.class);
    viewBack = view;
    // Butter Knife's debouncing listener ignores further clicks until a runnable it posts to the
    // view has run, so a fast double tap on back calls onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // A view that only fills a field uses findRequiredViewAsType, which does the lookup and the
    // type check in one call.
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'title'", TextView.class);
    target.tvCertName = Utils.findRequiredViewAsType(source, R.id.tv_cert_name, "field 'tvCertName'", TextView.class);
    target.tvCertType = Utils.findRequiredViewAsType(source, R.id.tv_cert_type, "field 'tvCertType'", TextView.class);
    target.tvCertSerialNum = Utils.findRequiredViewAsType(source, R.id.tv_cert_serial_num, "field 'tvCertSerialNum'", TextView.class);
    target.tvCertBeginTime = Utils.findRequiredViewAsType(source, R.id.tv_cert_begin_time, "field 'tvCertBeginTime'", TextView.class);
    target.tvCertEndTime = Utils.findRequiredViewAsType(source, R.id.tv_cert_end_time, "field 'tvCertEndTime'", TextView.class);
    target.tvCertAwardingAgency = Utils.findRequiredViewAsType(source, R.id.tv_cert_awarding_agency, "field 'tvCertAwardingAgency'", TextView.class);
    target.tvCertDownloadTime = Utils.findRequiredViewAsType(source, R.id.tv_cert_download_time, "field 'tvCertDownloadTime'", TextView.class);
    target.tvCertStates = Utils.findRequiredViewAsType(source, R.id.tv_cert_states, "field 'tvCertStates'", TextView.class);
    target.cardviewDownloadDetail = Utils.findRequiredViewAsType(source, R.id.cardview_download_detail, "field 'cardviewDownloadDetail'", CardView.class);
    target.linearPassward = Utils.findRequiredViewAsType(source, R.id.linear_passward, "field 'linearPassward'", LinearLayout.class);
    // All five listeners call the same onViewClick with the clicked view, so the activity must
    // tell them apart by id.
    view = Utils.findRequiredView(source, R.id.tv_cert_passward, "field 'tvCertPassward' and method 'onViewClick'");
    target.tvCertPassward = Utils.castView(view, R.id.tv_cert_passward, "field 'tvCertPassward'", TextView.class);
    viewPassward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rela_ele_seal_add, "field 'relaEleSealAdd' and method 'onViewClick'");
    target.relaEleSealAdd = Utils.castView(view, R.id.rela_ele_seal_add, "field 'relaEleSealAdd'", RelativeLayout.class);
    viewEleSealAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.imgvCertEleSealAdd = Utils.findRequiredViewAsType(source, R.id.imgv_cert_ele_seal_add, "field 'imgvCertEleSealAdd'", ImageView.class);
    target.linearWarm_Prompt = Utils.findRequiredViewAsType(source, R.id.linear_warm_prompt, "field 'linearWarm_Prompt'", LinearLayout.class);
    target.tvWarmPrompt = Utils.findRequiredViewAsType(source, R.id.tv_warm_prompt, "field 'tvWarmPrompt'", TextView.class);
    target.layoutInstalled = Utils.findRequiredViewAsType(source, R.id.layout_installed, "field 'layoutInstalled'", LinearLayout.class);
    target.layoutOrderNum = Utils.findRequiredViewAsType(source, R.id.layout_order_num, "field 'layoutOrderNum'", LinearLayout.class);
    target.tvOrderNum = Utils.findRequiredViewAsType(source, R.id.tv_cert_order_num, "field 'tvOrderNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_button, "field 'tvButton' and method 'onViewClick'");
    target.tvButton = Utils.castView(view, R.id.tv_button, "field 'tvButton'", TextView.class);
    viewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_renewal, "field 'tvRenewal' and method 'onViewClick'");
    target.tvRenewal = Utils.castView(view, R.id.tv_renewal, "field 'tvRenewal'", TextView.class);
    viewRenewal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tvDN = Utils.findRequiredViewAsType(source, R.id.tv_cert_dn, "field 'tvDN'", TextView.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_cert_code, "field 'tvCode'", TextView.class);
  }

  @Override
  public void unbind() {
    // The field is nulled before anything else, so a repeated call finds null and throws instead
    // of touching fields that are already cleared.
    CAActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these references stops the activity from holding on to the view hierarchy after
    // unbinding.
    target.back = null;
    target.title = null;
    target.tvCertName = null;
    target.tvCertType = null;
    target.tvCertSerialNum = null;
    target.tvCertBeginTime = null;
    target.tvCertEndTime = null;
    target.tvCertAwardingAgency = null;
    target.tvCertDownloadTime = null;
    target.tvCertStates = null;
    target.cardviewDownloadDetail = null;
    target.linearPassward = null;
    target.tvCertPassward = null;
    target.relaEleSealAdd = null;
    target.imgvCertEleSealAdd = null;
    target.linearWarm_Prompt = null;
    target.tvWarmPrompt = null;
    target.layoutInstalled = null;
    target.layoutOrderNum = null;
    target.tvOrderNum = null;
    target.tvButton = null;
    target.tvRenewal = null;
    target.tvDN = null;
    target.tvCode = null;

    // Removing each listener breaks the link from the view to the anonymous listener, which
    // captures the activity as target.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewPassward.setOnClickListener(null);
    viewPassward = null;
    viewEleSealAdd.setOnClickListener(null);
    viewEleSealAdd = null;
    viewButton.setOnClickListener(null);
    viewButton = null;
    viewRenewal.setOnClickListener(null);
    viewRenewal = null;
  }
}
