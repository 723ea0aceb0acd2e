/*
 * Butter Knife binding for ContactUsActivity. It stores the view with id title on the target and
 * gives the back bar a debouncing listener that calls onViewClick. The back bar is not stored on
 * the target, so only backView keeps it for unbind. unbind clears title and the listener and
 * throws if called twice.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranemex.ZLCertAuthMC.R;

public class ContactUsActivity_ViewBinding implements Unbinder {
    private ContactUsActivity target;

    private View backView;

    public ContactUsActivity_ViewBinding(final ContactUsActivity target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        // The description names only the method, since no field of the activity receives this
        // view.
        view = Utils.findRequiredView(source, R.id.rela_back, "method 'onViewClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ContactUsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;

        // backView is the only reference to the back bar, so the listener has to be detached
        // through it.
        backView.setOnClickListener(null);
        backView = null;
    }
}
