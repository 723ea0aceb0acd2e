/*
 * Template for screens: subclasses supply the layout, the presenter and the data loading, and
 * onCreate runs them in a fixed order while onDestroy undoes the binding.
 */
package com.dranemex.ZLCertAuthMC.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Activity 基类：设置布局、绑定控件、创建并绑定 Presenter，然后 initData
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView {

    protected P presenter;
    protected Context context;
    private Unbinder unbinder;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutId());
        // Views are bound and the presenter attached before initData, so initData may use both; a
        // null createPresenter fails at attachView.
        unbinder = ButterKnife.bind(this);
        presenter = (P) createPresenter();
        presenter.attachView(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After detaching, the presenter's getView returns null for any work that finishes later.
        presenter.detachView();
        unbinder.unbind();
    }

    protected abstract int getLayoutId();

    protected abstract BasePresenter createPresenter();

    protected abstract void initData();
}
