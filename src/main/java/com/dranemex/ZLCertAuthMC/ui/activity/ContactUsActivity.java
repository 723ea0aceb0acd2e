/*
 * Shows a fixed contact screen: initData sets the title, and a tap on the back area closes the
 * activity.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.mvp.callback.MainView;
import com.dranemex.ZLCertAuthMC.mvp.presenter.SettingPresenter;

public class ContactUsActivity extends BaseActivity implements MainView {
    @BindView(R.id.title)
    TextView title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contactus;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initData() {
        title.setText("联系我们");
    }

    protected SettingPresenter newPresenter() {
        return new SettingPresenter();
    }

    /**
     * Bound to the rela_back view, which must exist in activity_contactus.
     */
    @OnClick({R.id.rela_back})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.rela_back:
                finish();
        }
    }
}
