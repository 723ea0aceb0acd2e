/*
 * Builds AlertView dialogs with the Alert style and no title, but never shows them. The confirm
 * and finish variants both go through showAlert.
 */
package com.dranemex.ZLCertAuthMC.util;

import android.app.Activity;
import android.content.Context;

import com.dranemex.ZLCertAuthMC.view.alertview.AlertView;
import com.dranemex.ZLCertAuthMC.view.alertview.OnItemClickListener;

/**
 * 常用提示框（返回的 AlertView 由调用方 show）
 */
public class AlertDialogs {

    /**
     * The cancelable flag goes to the returned view through setCancelable, and the caller must
     * still call show on the result.
     */
    public static AlertView showAlert(Context context, String msg, String cancel, String[] others,
                                      boolean cancelable, OnItemClickListener listener) {
        return new AlertView(null, msg, cancel, null, others, context, AlertView.Style.Alert, listener)
                .setCancelable(cancelable);
    }

    /**
     * “取消 / 确定”确认框，确定为 position 0
     */
    public static AlertView showConfirmAlert(Activity activity, String msg, boolean cancelable,
                                             OnItemClickListener listener) {
        return showAlert(activity, msg, "取消", new String[]{"确定"}, cancelable, listener);
    }

    /**
     * 提示后点确定关闭当前页面
     */
    public static AlertView showAlertThenFinish(final Activity activity, String msg, boolean cancelable) {
        // The cancel label is null, so confirm is the only labelled button, and the listener
        // finishes the activity for whatever position it receives.
        return showAlert(activity, msg, null, new String[]{"确定"}, cancelable, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                activity.finish();
            }
        });
    }
}
