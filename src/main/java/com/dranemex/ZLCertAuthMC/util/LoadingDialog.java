/*
 * Keeps at most one progress dialog for the whole app in a static field. show closes any earlier
 * dialog before creating a non-cancelable replacement.
 */
package com.dranemex.ZLCertAuthMC.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局加载框
 */
public class LoadingDialog {

    private static ProgressDialog dialog;

    public static void show(Context context) {
        dismissDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog is not showing, so the field stops referencing the old
        // dialog and its context.
        dialog = null;
    }
}
