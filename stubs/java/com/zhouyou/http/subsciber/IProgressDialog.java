/*
 * Replacement of RxEasyHttp's IProgressDialog (com.zhouyou.http.subsciber), written from the app's callers: hands the
 * dialog a ProgressSubscriber shows while its request runs.
 */
package com.zhouyou.http.subsciber;

import android.app.Dialog;

public interface IProgressDialog {
    Dialog getDialog();
}
