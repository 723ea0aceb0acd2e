package com.dranemex.ZLCertAuthMC.view.alertview;

/**
 * AlertView 关闭回调，参数为被关闭的 AlertView
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
