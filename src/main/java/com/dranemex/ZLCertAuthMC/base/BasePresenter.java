/*
 * Holds the attached view between attachView and detachView; getView returns null outside that
 * window, so callers check it after asynchronous work.
 */
package com.dranemex.ZLCertAuthMC.base;

/**
 * Presenter 基类，持有当前绑定的 View
 */
public class BasePresenter<V extends BaseView> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public V getView() {
        return view;
    }
}
