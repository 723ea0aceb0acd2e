/*
 * Butter Knife binding for AdminAddActivity. The constructor finds the back bar, title, phone
 * field and submit button by id and stores them on the target. The back bar and the button each
 * get a debouncing listener that forwards to the same onViewClick, which tells them apart by view
 * id. unbind must run exactly once and clears all four fields and both listeners.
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

public class AdminAddActivity_ViewBinding implements Unbinder {
    private AdminAddActivity target;

    /**
     * The back and button views are kept here separately from the target's fields so their
     * listeners can still be removed after those fields are cleared.
     */
    private View backView;

    private View buttonView;

    public AdminAddActivity_ViewBinding(final AdminAddActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with this description if the id is missing from the inflated
        // layout.
        view = Utils.findRequiredView(source, R.id.rela_back, "field 'back' and method 'onViewClick'");
        target.back = Utils.castView(view, R.id.rela_back, "field 'back'", RelativeLayout.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.title = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'title'", TextView.class);
        target.edtPhoneNum = Utils.findRequiredViewAsType(source, R.id.edt_phone_num, "field 'edtPhoneNum'", EditText.class);
        // The submit button is both stored as tvButton and wired for clicks, so one lookup serves
        // both uses.
        view = Utils.findRequiredView(source, R.id.tv_button, "field 'tvButton' and method 'onViewClick'");
        target.tvButton = Utils.castView(view, R.id.tv_button, "field 'tvButton'", TextView.class);
        buttonView = view;
        // Debouncing drops rapid repeat taps, which keeps a double tap from sending the grant
        // request twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AdminAddActivity target = this.target;
        // The target reference is nulled first, so a repeated unbind is caught by this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back = null;
        target.title = null;
        target.edtPhoneNum = null;
        target.tvButton = null;

        // Removing the listeners drops the anonymous classes' references to the activity.
        backView.setOnClickListener(null);
        backView = null;
        buttonView.setOnClickListener(null);
        buttonView = null;
    }
}
