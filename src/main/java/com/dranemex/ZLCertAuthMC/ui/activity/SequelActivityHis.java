/*
 * Sets the title text and closes the screen when the back area is tapped; nothing else happens
 * here. The UnusedPresenter it creates is never called from this class, and no data is read from
 * the Intent.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.mvp.callback.UserInfoView;
import com.dranemex.ZLCertAuthMC.mvp.presenter.UnusedPresenter;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;

public class SequelActivityHis extends BaseActivity<UnusedPresenter> implements UserInfoView {
    @BindView(R.id.rela_back)
    RelativeLayout back;
    @BindView(R.id.tv_title_center)
    TextView title;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sequel_his;
    }

    @Override
    protected BasePresenter createPresenter() {
        return initPresenterAndEvents();
    }

    @Override
    protected void initData() {
        title.setText("证书续期");
    }

    /**
     * createPresenter delegates here, so a subclass can override this method to supply a different
     * presenter without touching createPresenter.
     */
    protected UnusedPresenter initPresenterAndEvents() {
        return new UnusedPresenter();
    }

    @OnClick({R.id.rela_back})
    public void onViewClick(View view) {
        switch (view.getId()) {

            case R.id.rela_back:
                finish();
                break;
        }
    }

}
