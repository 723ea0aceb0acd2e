/*
 * Replacement of RxEasyHttp's BaseSubscriber (com.zhouyou.http.subsciber), written from the app's callers: an
 * Observer whose errors arrive as ApiException in onError(ApiException).
 */
package com.zhouyou.http.subsciber;

import com.zhouyou.http.exception.ApiException;

import io.reactivex.observers.DisposableObserver;

public abstract class BaseSubscriber<T> extends DisposableObserver<T> {

    public BaseSubscriber() {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public final void onError(Throwable e) {
        onError(ApiException.handleException(e));
    }

    public abstract void onError(ApiException e);

    @Override
    public void onComplete() {
    }
}
