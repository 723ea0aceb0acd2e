/*
 * Binds SequelActivityHis's back and title views from the inflated layout and sends taps on the
 * back view to onViewClick through a debouncing listener. unbind clears both fields and detaches
 * the listener. A second unbind call throws IllegalStateException because target is already null.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranemex.ZLCertAuthMC.R;

public class SequelActivityHis_ViewBinding implements Unbinder {
    private SequelActivityHis target;

    private View backView;

    public SequelActivityHis_ViewBinding(final SequelActivityHis target, View source) {
        this.target = target;

        View view;
        // The back view is both a field and a click source, so it is found once, cast to
        // RelativeLayout, and also kept in backView. That stored reference is what lets unbind
        // remove the listener later.
        view = Utils.findRequiredView(source, R.id.rela_back, "field 'back' and method 'onViewClick'");
        target.back = Utils.castView(view, R.id.rela_back, "field 'back'", RelativeLayout.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        target.title = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'title'", TextView.class);
    }

    @Override
    public void unbind() {
        SequelActivityHis target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back = null;
        target.title = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
