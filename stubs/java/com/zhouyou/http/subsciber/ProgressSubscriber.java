/*
 * Replacement of RxEasyHttp's ProgressSubscriber (com.zhouyou.http.subsciber), written from the app's callers: shows
 * the given progress dialog while the request runs and closes it on the answer or the error; cancelling the dialog
 * cancels the request.
 */
package com.zhouyou.http.subsciber;

import android.app.Dialog;
import android.content.Context;

import com.zhouyou.http.exception.ApiException;

public class ProgressSubscriber<T> extends BaseSubscriber<T> {

    protected final Context context;
    private final Dialog dialog;

    public ProgressSubscriber(Context context, IProgressDialog progressDialog) {
        this.context = context;
        this.dialog = progressDialog != null ? progressDialog.getDialog() : null;
    }

    @Override
    protected void onStart() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.setOnCancelListener(d -> dispose());
            dialog.show();
        }
    }

    @Override
    public void onError(ApiException e) {
        dismissProgress();
    }

    @Override
    public void onComplete() {
        dismissProgress();
    }

    private void dismissProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
