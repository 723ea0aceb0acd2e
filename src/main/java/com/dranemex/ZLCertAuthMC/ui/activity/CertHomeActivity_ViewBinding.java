/*
 * Butter Knife binding for CertHomeActivity: the constructor fills five view fields and attaches a
 * debouncing click listener to seven views. All seven forward to onViewClicked, which tells them
 * apart by id. None of the clickable views is also a field, so each is kept only in this class
 * until unbind. unbind clears the fields, removes the listeners, and throws if the binding was
 * already cleared.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranemex.ZLCertAuthMC.R;

public class CertHomeActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value means the binding is cleared.
   */
  private CertHomeActivity target;

  /**
   * These seven references exist only so unbind can detach the listeners, since the activity holds
   * no field for these views.
   */
  private View viewBack;

  private View viewCompanySwitch;

  private View viewNoInstall;

  private View viewInstalled;

  private View viewAdminInfo;

  private View viewAdminAbout;

  private View viewRefresh;

  public CertHomeActivity_ViewBinding(final CertHomeActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the inflated layout or the view is not of the
    // given type, and names the field in the message.
    target.tvTitleCenter = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'tvTitleCenter'", TextView.class);
    target.imageCertCompanyAvatar = Utils.findRequiredViewAsType(source, R.id.image_cert_company_avatar, "field 'imageCertCompanyAvatar'", ImageView.class);
    target.tvCertCompanyName = Utils.findRequiredViewAsType(source, R.id.tv_cert_company_name, "field 'tvCertCompanyName'", TextView.class);
    target.layoutNoadmin = Utils.findRequiredViewAsType(source, R.id.layout_noadmin, "field 'layoutNoadmin'", LinearLayout.class);
    target.layoutAdmin = Utils.findRequiredViewAsType(source, R.id.layout_admin, "field 'layoutAdmin'", LinearLayout.class);
    View view;
    // Click-only views need no cast, so plain findRequiredView is enough; its description names
    // the method for the error message.
    view = Utils.findRequiredView(source, R.id.rela_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_company_switch, "method 'onViewClicked'");
    viewCompanySwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_cert_no_install, "method 'onViewClicked'");
    viewNoInstall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_cert_installed, "method 'onViewClicked'");
    viewInstalled = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_cert_admin_info, "method 'onViewClicked'");
    viewAdminInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text1, "method 'onViewClicked'");
    viewAdminAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // text2 acts as the refresh trigger on the home screen and shares the same handler as the
    // navigation views.
    view = Utils.findRequiredView(source, R.id.text2, "method 'onViewClicked'");
    viewRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying the field into a local and nulling it first makes a second unbind throw rather than
    // touch views that are already detached.
    CertHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitleCenter = null;
    target.imageCertCompanyAvatar = null;
    target.tvCertCompanyName = null;
    target.layoutNoadmin = null;
    target.layoutAdmin = null;

    // Removing the listeners drops each view's reference to a listener that captures the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewCompanySwitch.setOnClickListener(null);
    viewCompanySwitch = null;
    viewNoInstall.setOnClickListener(null);
    viewNoInstall = null;
    viewInstalled.setOnClickListener(null);
    viewInstalled = null;
    viewAdminInfo.setOnClickListener(null);
    viewAdminInfo = null;
    viewAdminAbout.setOnClickListener(null);
    viewAdminAbout = null;
    viewRefresh.setOnClickListener(null);
    viewRefresh = null;
  }
}
