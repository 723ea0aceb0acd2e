/*
 * Connects PersonalInformationActivity to its layout for ButterKnife: the constructor finds seven
 * views by id, assigns them to the activity's fields and routes clicks on the back area, avatar
 * and bottom button to onViewClick. unbind reverses all of this.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranemex.ZLCertAuthMC.R;

public class PersonalInformationActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null value marks the binding as already released.
   */
  private PersonalInformationActivity target;

  /**
   * The three clickable views are kept so that unbind can detach their listeners after the
   * activity's fields are cleared.
   */
  private View backView;

  private View headerView;

  private View buttonView;

  public PersonalInformationActivity_ViewBinding(final PersonalInformationActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout, and the description text
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.rela_back, "field 'back' and method 'onViewClick'");
    target.back = Utils.castView(view, R.id.rela_back, "field 'back'", RelativeLayout.class);
    backView = view;
    // DebouncingOnClickListener drops a repeated click that arrives before the main thread's next
    // loop pass, so one tap calls onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgv_header, "field 'imgvHeader' and method 'onViewClick'");
    target.imgvHeader = Utils.castView(view, R.id.imgv_header, "field 'imgvHeader'", ImageView.class);
    headerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
    target.edtPhoneNum = Utils.findRequiredViewAsType(source, R.id.edt_phone_num, "field 'edtPhoneNum'", EditText.class);
    target.edtIDNum = Utils.findRequiredViewAsType(source, R.id.edt_ID_num, "field 'edtIDNum'", EditText.class);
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
    PersonalInformationActivity target = this.target;
    // A second call fails fast instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;
    target.imgvHeader = null;
    target.edtName = null;
    target.edtPhoneNum = null;
    target.edtIDNum = null;
    target.tvButton = null;

    // Removing the listeners ends the views' references to the activity, which the listeners hold
    // through target.
    backView.setOnClickListener(null);
    backView = null;
    headerView.setOnClickListener(null);
    headerView = null;
    buttonView.setOnClickListener(null);
    buttonView = null;
  }
}
