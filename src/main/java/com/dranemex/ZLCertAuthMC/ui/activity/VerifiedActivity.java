/*
 * Screen titled for real-name verification. initData sets the title and reads a
 * MyCertsBeans.DataBean passed under the "bean" extra. Clicks on the back row and the switch-cert
 * button both arrive at onViewClicked. Back closes the screen, and the button reads the trimmed
 * name and ID number from the two input fields.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.mvp.callback.AboutUsView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.MyCertsBeans;
import com.dranemex.ZLCertAuthMC.mvp.presenter.ReservedPresenter3;

public class VerifiedActivity extends BaseActivity implements AboutUsView {


    @BindView(R.id.tv_title_center)
    TextView tvTitleCenter;
    @BindView(R.id.edit_user_name)
    EditText editUserName;
    @BindView(R.id.edit_user_cardnum)
    EditText editUserCardnum;
    private MyCertsBeans.DataBean bean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verified;
    }

    @Override
    protected BasePresenter createPresenter() {
        return initPresenterAndEvents();
    }

    @Override
    protected void initData() {
        tvTitleCenter.setText("实名认证");
        // getSerializableExtra returns null when the starting Intent carried no "bean" extra, so
        // bean can be null here.
        bean = (MyCertsBeans.DataBean) getIntent().getSerializableExtra("bean");
    }

    protected ReservedPresenter3 initPresenterAndEvents() {
        return new ReservedPresenter3();
    }

    @OnClick({R.id.rela_back, R.id.button_switch_cert})
    public void onViewClicked(View view) {
        // Both ids listed in the OnClick annotation land here and are told apart by the clicked
        // view's id.
        switch (view.getId()) {
            case R.id.rela_back:
                finish();
                break;
            case R.id.button_switch_cert:
                // trim drops leading and trailing spaces, so input made only of spaces becomes an
                // empty string.
                String user_name = editUserName.getText().toString().trim();
                String user_cardNum = editUserCardnum.getText().toString().trim();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
