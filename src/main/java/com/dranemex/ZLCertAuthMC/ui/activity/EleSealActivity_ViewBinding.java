/*
 * Butter Knife binding for EleSealActivity. It stores the title view and the container that hosts
 * the web page on the target. The back bar is not stored on the activity; it only gets a
 * debouncing listener that calls onViewClick. unbind clears both fields and the listener, and a
 * second call throws.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranemex.ZLCertAuthMC.R;

public class EleSealActivity_ViewBinding implements Unbinder {
    private EleSealActivity target;

    private View backView;

    public EleSealActivity_ViewBinding(final EleSealActivity target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.tv_title_center, "field 'title'", TextView.class);
        // The container must exist in the layout before initData runs, since AgentWeb is attached
        // into it there.
        target.linearLayout = Utils.findRequiredViewAsType(source, R.id.activity_eleSeal_ll, "field 'linearLayout'", LinearLayout.class);
        // The back bar is bound only for clicks, so backView is its sole reference.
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
        EleSealActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.linearLayout = null;

        // The listener is detached so the back bar no longer holds the activity after unbind.
        backView.setOnClickListener(null);
        backView = null;
    }
}
