/*
 * Wires the settings screen's views into a SettingsActivity. The constructor looks up each view by
 * id in the given root and stores it in the activity's fields. Clicks on the back row, the five
 * option rows and the logout text all go to the activity's single onViewClick method, which tells
 * them apart by the view passed in. The clicked views are also kept in this object's own fields so
 * that unbind can later detach their listeners. Binding happens once in the constructor, unbind is
 * meant to follow once, and a second unbind throws because the target has already been cleared.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranemex.ZLCertAuthMC.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, and that is how a repeated unbind is
   * detected.
   */
  private SettingsActivity target;

  /**
   * Each of these view fields holds a clickable view only so that unbind can remove its listener;
   * the activity's own fields are nulled separately.
   */
  private View viewRelaBack;

  private View viewRelaPersonalInformation;

  private View viewRelaModifyPassward;

  private View viewRelaRealNameAuthentication;

  private View viewRelaAboutUs;

  private View viewRelaCheckForUpdates;

  private View viewTvLoginOut;

  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from the layout, and its message includes the
    // description string naming the field and method, so binding stops here rather than leaving a
    // null field.
    view = Utils.findRequiredView(source, R.id.rela_back, "field 'back' and method 'onViewClick'");
    target.back = Utils.castView(view, R.id.rela_back, "field 'back'", RelativeLayout.class);
    viewRelaBack = view;
    // Butterknife's DebouncingOnClickListener drops clicks that arrive before the previous
    // debounced click has been handled, so two quick taps on different rows reach onViewClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // title and tv_version_name get no listener, so no extra reference is kept for them here.
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rela_personal_information, "field 'relaPersonalInformation' and method 'onViewClick'");
    target.relaPersonalInformation = Utils.castView(view, R.id.rela_personal_information, "field 'relaPersonalInformation'", RelativeLayout.class);
    viewRelaPersonalInformation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rela_modify_passward, "field 'relaModifyPassward' and method 'onViewClick'");
    target.relaModifyPassward = Utils.castView(view, R.id.rela_modify_passward, "field 'relaModifyPassward'", RelativeLayout.class);
    viewRelaModifyPassward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rela_real_name_authentication, "field 'relaRealNameAuthentication' and method 'onViewClick'");
    target.relaRealNameAuthentication = Utils.castView(view, R.id.rela_real_name_authentication, "field 'relaRealNameAuthentication'", RelativeLayout.class);
    viewRelaRealNameAuthentication = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rela_about_us, "field 'relaAboutUs' and method 'onViewClick'");
    target.relaAboutUs = Utils.castView(view, R.id.rela_about_us, "field 'relaAboutUs'", RelativeLayout.class);
    viewRelaAboutUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rela_check_for_updates, "field 'relaCheckForUpdates' and method 'onViewClick'");
    target.relaCheckForUpdates = Utils.castView(view, R.id.rela_check_for_updates, "field 'relaCheckForUpdates'", RelativeLayout.class);
    viewRelaCheckForUpdates = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.tv_version_name = Utils.findRequiredViewAsType(source, R.id.tv_version_name, "field 'tv_version_name'", TextView.class);
    // The logout entry is cast to TextView, unlike the RelativeLayout rows; if this id belongs to
    // another view type, the cast fails with the field named in the message.
    view = Utils.findRequiredView(source, R.id.tv_LoginOut_activity_settings, "field 'tvLoginOutActivitySettings' and method 'onViewClick'");
    target.tvLoginOutActivitySettings = Utils.castView(view, R.id.tv_LoginOut_activity_settings, "field 'tvLoginOutActivitySettings'", TextView.class);
    viewTvLoginOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before the field is cleared so the activity's fields can
    // still be reached below.
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;
    target.relaPersonalInformation = null;
    target.relaModifyPassward = null;
    target.relaRealNameAuthentication = null;
    target.relaAboutUs = null;
    target.relaCheckForUpdates = null;
    target.tv_version_name = null;
    target.tvLoginOutActivitySettings = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // anonymous listeners that reference the activity.
    viewRelaBack.setOnClickListener(null);
    viewRelaBack = null;
    viewRelaPersonalInformation.setOnClickListener(null);
    viewRelaPersonalInformation = null;
    viewRelaModifyPassward.setOnClickListener(null);
    viewRelaModifyPassward = null;
    viewRelaRealNameAuthentication.setOnClickListener(null);
    viewRelaRealNameAuthentication = null;
    viewRelaAboutUs.setOnClickListener(null);
    viewRelaAboutUs = null;
    viewRelaCheckForUpdates.setOnClickListener(null);
    viewRelaCheckForUpdates = null;
    viewTvLoginOut.setOnClickListener(null);
    viewTvLoginOut = null;
  }
}
