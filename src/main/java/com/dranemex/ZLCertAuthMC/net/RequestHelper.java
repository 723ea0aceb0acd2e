/*
 * Builds the IProgressDialog that the presenters pass to each ProgressSubscriber, so a request
 * shows a waiting dialog with one fixed message.
 */
package com.dranemex.ZLCertAuthMC.net;

import android.app.ProgressDialog;
import android.content.Context;

import com.zhouyou.http.subsciber.IProgressDialog;

/**
 * 网络请求时显示的加载框
 */
public class RequestHelper {

    public static IProgressDialog createProgressDialog(final Context context) {
        return new IProgressDialog() {
            @Override
            public ProgressDialog getDialog() {
                // Each getDialog call builds a new ProgressDialog on the captured context rather
                // than reusing one.
                ProgressDialog dialog = new ProgressDialog(context);
                dialog.setMessage("请稍候...");
                return dialog;
            }
        };
    }
}
