/*
 * Changes the PIN of an installed certificate without asking for the old one, because the
 * certificate bean passed in the "bean" extra supplies the current password. On the title's right
 * action, CertPinPresenter validates the two new entries. CertManager then changes the PIN and
 * reports through ResultCallback. On success the presenter is asked to record the new PIN, and its
 * reply arrives in onModifyPwdSuccess, which closes the screen on code 1000.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.ModifyPwdView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.InstalledCertBean;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.ModifyPwdBeans;
import com.dranemex.ZLCertAuthMC.mvp.presenter.CertPinPresenter;
import com.dranemex.ZLCertAuthMC.util.CertManager;
import com.dranemex.ZLCertAuthMC.util.ResultCallback;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;

public class ModifyCertpwdBycodeActivity extends BaseActivity implements ModifyPwdView{
    @BindView(R.id.tv_title_center)
    TextView tvTitleCenter;
    @BindView(R.id.tv_cert_name)
    TextView tvCertName;
    @BindView(R.id.tv_cert_newpwd)
    EditText tvCertNewpwd;
    @BindView(R.id.tv_cert_repwd)
    EditText tvCertRepwd;
    /**
     * Set in initData from the intent; the right-action handler reads its password, so it must be
     * present before that action is tapped.
     */
    private InstalledCertBean.DataBean cert;

    @Override
    public void onModifyPwdSuccess(ModifyPwdBeans beans) {
        // Only code 1000 finishes the screen; any other code keeps the entries so the user can
        // retry after the toasted message.
        if (beans.getCode()==1000){
            ToastUtil.getInstance().show("修改成功");
            finish();
        }else {
            ToastUtil.getInstance().show(beans.getMsg());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_certpwd_bycode;
    }

    @Override
    protected BasePresenter createPresenter() {
        return initPresenterAndEvents();
    }

    @Override
    protected void initData() {
        tvTitleCenter.setText("修改证书密码");
        cert = (InstalledCertBean.DataBean) getIntent().getSerializableExtra("bean");
    }

    protected CertPinPresenter initPresenterAndEvents() {
        return new CertPinPresenter();
    }

    @OnClick({R.id.rela_back, R.id.tv_title_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rela_back:
                finish();
                break;
            case R.id.tv_title_right:
                // The device PIN change starts only after the presenter accepts both trimmed
                // entries. The presenter is told the new PIN only when errCode is 0, and that PIN
                // is the one sent to the device.
                if (((CertPinPresenter) presenter).verifyPassword( tvCertNewpwd.getText().toString().trim(), tvCertRepwd.getText().toString().trim())){

                    // Declared final so the callback can hand it to changeCertPin.
                    final String newPwd = tvCertNewpwd.getText().toString().trim();
                    // The old PIN comes from the stored certificate, not from user input, which is
                    // what lets this screen do without an old-password field.
                    String oldPwd = cert.getPassword();
                    CertManager.getInstance().modifyPin(oldPwd, newPwd, new ResultCallback() {
                        @Override
                        public void onResult(int errCode, String message) {
                            if (errCode==0){
                                ToastUtil.getInstance().show("修改成功");
                                ((CertPinPresenter) presenter).changeCertPin(context, cert, newPwd);
                            }else {
                                ToastUtil.getInstance().show("修改失败: "+message);
                            }
                        }
                    });


                }
                
                break;
        }
    }

}
