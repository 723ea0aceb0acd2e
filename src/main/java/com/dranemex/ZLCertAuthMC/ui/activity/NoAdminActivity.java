/*
 * Screen titled for certificate management, with a visible icon on the right of the title. Its
 * only working action is the back area, which closes the screen. The presenter it creates is a
 * PlaceholderPresenter.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.mvp.presenter.PlaceholderPresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.ForgotPwdView;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;

public class NoAdminActivity extends BaseActivity implements ForgotPwdView {


    @BindView(R.id.tv_title_center)
    TextView tvTitleCenter;
    @BindView(R.id.image_title_right)
    ImageView imageTitleRight;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_no_admin;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected PlaceholderPresenter newPresenter(){
        return new PlaceholderPresenter();
    }

    @Override
    protected void initData() {
        imageTitleRight.setVisibility(View.VISIBLE);
        tvTitleCenter.setText("证书管理");
    }

    @OnClick({R.id.image_title_right, R.id.rela_back, R.id.text1, R.id.text2})
    public void onViewClicked(View view) {
        // Only rela_back has an effect. The right icon, text1 and text2 all reach this method, but
        // their cases do nothing.
        switch (view.getId()) {
            case R.id.image_title_right:
                break;
            case R.id.rela_back:
                finish();
                break;
            case R.id.text1:
                break;
            case R.id.text2:
                break;
            default:
                break;
        }
    }

}
