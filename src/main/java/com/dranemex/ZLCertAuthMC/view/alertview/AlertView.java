/*
 * Builds a dialog in code: optional title and message, then a row (Alert) or column (ActionSheet)
 * of text buttons. destructive labels come before others and are numbered from 0 in that order,
 * while cancel reports CANCELPOSITION. Each button first calls the item listener with its position
 * and then dismisses the dialog. The Dialog's dismiss hook then calls the OnDismissListener, for
 * back-key or outside-tap dismissals too.
 */
package com.dranemex.ZLCertAuthMC.view.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 提示框：标题、内容和一组按钮。Alert 样式按钮横排在内容下方，ActionSheet 样式按钮竖排在屏幕底部。
 * 按钮位置：destructive 在前、others 在后，从 0 起编号；取消按钮为 -1。
 * 点击任一按钮先回调 OnItemClickListener，再关闭并回调 OnDismissListener。
 */
public class AlertView {

    public enum Style {
        ActionSheet,
        Alert
    }

    public static final int CANCELPOSITION = -1;

    private final Dialog dialog;
    private final OnItemClickListener onItemClickListener;
    private OnDismissListener onDismissListener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        float density = context.getResources().getDisplayMetrics().density;
        // 16dp in pixels, used as padding for the texts and buttons.
        int pad = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        // The rounded white background shows only because the window background is made
        // transparent below.
        root.setBackground(bg);

        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(17);
            titleView.setTextColor(Color.BLACK);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(pad, pad, pad, 0);
            root.addView(titleView);
        }
        if (msg != null) {
            TextView msgView = new TextView(context);
            msgView.setText(msg);
            msgView.setTextSize(15);
            msgView.setTextColor(0xff333333);
            msgView.setGravity(Gravity.CENTER);
            msgView.setPadding(pad, pad, pad, pad);
            root.addView(msgView);
        }

        List<String> items = new ArrayList<>();
        if (destructive != null) {
            items.addAll(Arrays.asList(destructive));
        }
        // Positions below this count are destructive buttons. Example: destructive {"Delete"} and
        // others {"Share","Copy"} give Delete 0, Share 1 and Copy 2.
        int destructiveCount = items.size();
        if (others != null) {
            items.addAll(Arrays.asList(others));
        }

        LinearLayout buttons = new LinearLayout(context);
        // In Alert style, buttons share the width equally (weight 1, width 0); in ActionSheet
        // style, each spans the full width.
        buttons.setOrientation(style == Style.Alert ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Alert 样式取消按钮在最左，ActionSheet 样式在最下
        if (cancel != null && style == Style.Alert) {
            addButton(buttons, style, cancel, 0xff666666, CANCELPOSITION, pad);
        }
        for (int i = 0; i < items.size(); i++) {
            addButton(buttons, style, items.get(i), i < destructiveCount ? 0xffff3b30 : 0xff007aff, i, pad);
        }
        if (cancel != null && style == Style.ActionSheet) {
            addButton(buttons, style, cancel, 0xff666666, CANCELPOSITION, pad);
        }

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (style == Style.ActionSheet) {
                window.setGravity(Gravity.BOTTOM);
            }
        }
        // Reads the field at dismiss time, so a listener set after construction still applies.
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(AlertView.this);
            }
        });
    }

    private void addButton(LinearLayout parent, Style style, String text, int color, final int position, int pad) {
        TextView button = new TextView(parent.getContext());
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        button.setPadding(pad, pad, pad, pad);
        // Item listener first, then dismiss, so the dismiss listener always runs after the click
        // callback.
        button.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(AlertView.this, position);
            }
            dismiss();
        });
        LinearLayout.LayoutParams lp = style == Style.Alert
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parent.addView(button, lp);
    }

    public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    /**
     * 能否用返回键或点外部关闭
     */
    public AlertView setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        // Governs both the back key and taps outside the dialog.
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public void show() {
        // Guarded so that repeated calls do not show or dismiss twice.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
