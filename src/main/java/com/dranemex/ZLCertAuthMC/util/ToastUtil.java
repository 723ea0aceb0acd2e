/*
 * Shows short toasts with the application context from MyApplication, so callers need no activity;
 * the singleton holds no state.
 */
package com.dranemex.ZLCertAuthMC.util;

import android.widget.Toast;

import com.dranemex.ZLCertAuthMC.application.MyApplication;

/**
 * Toast 提示
 */
public class ToastUtil {

    private static ToastUtil instance;

    public static synchronized ToastUtil getInstance() {
        if (instance == null) {
            instance = new ToastUtil();
        }
        return instance;
    }

    public void show(String msg) {
        Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
