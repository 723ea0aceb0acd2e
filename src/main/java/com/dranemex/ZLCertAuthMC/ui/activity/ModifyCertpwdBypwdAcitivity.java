/*
 * Changes an installed certificate's PIN when the user knows the old one. initData reads the
 * certificate bean and a download id from the intent, shows the right title action and a short
 * form of the certificate name. Tapping that action has ModifyPinPresenter check the three trimmed
 * entries. CertManager then changes the PIN on the device and, on errCode 0, the presenter records
 * the new PIN. The presenter's reply comes back through onChangePwdResult, which finishes on code
 * 1000 and otherwise toasts the server message.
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
import com.dranemex.ZLCertAuthMC.mvp.callback.ChangePwdView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.InstalledCertBean;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.ModifyPwdBeans;
import com.dranemex.ZLCertAuthMC.mvp.presenter.ModifyPinPresenter;
import com.dranemex.ZLCertAuthMC.util.CertManager;
import com.dranemex.ZLCertAuthMC.util.ResultCallback;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;

public class ModifyCertpwdBypwdAcitivity extends BaseActivity implements ChangePwdView {
    @BindView(R.id.tv_title_center)
    TextView tvTitleCenter;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.tv_cert_name)
    TextView tvCertName;
    @BindView(R.id.tv_cert_oldpwd)
    EditText tvCertOldpwd;
    @BindView(R.id.tv_cert_newpwd)
    EditText tvCertNewpwd;
    @BindView(R.id.tv_cert_repwd)
    EditText tvCertRepwd;
    @BindView(R.id.tv_forget_passward)
    TextView tvForgetPassward;
    private InstalledCertBean.DataBean cert;
    /**
     * Read from the downLoadId extra; getStringExtra gives null when that extra is absent,
     * replacing the empty default.
     */
    private String downloadId = "";

    @Override
    public void onChangePwdResult(ModifyPwdBeans beans) {
        if (beans.getCode()==1000){
            ToastUtil.getInstance().show("修改成功");
            finish();
        }else {
            ToastUtil.getInstance().show(beans.getMsg());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_certpwd_bypwd;
    }

    @Override
    protected BasePresenter createPresenter() {
        return initPresenterAndEvents();
    }

    @Override
    protected void initData() {
        tvTitleCenter.setText("修改证书密码");
        tvTitleRight.setText("完成");
        cert = (InstalledCertBean.DataBean) getIntent().getSerializableExtra("bean");
        downloadId = getIntent().getStringExtra("downLoadId");
        tvTitleRight.setVisibility(View.VISIBLE);
        // With no bean or no name, tvCertName keeps its layout text.
        if (cert != null) {
            String certName = cert.getCert_name();
            if (certName != null) {
                if (certName.contains("=")) {
                    // take the value after the first '=' up to the next ',' (or the end)
                    int start = certName.indexOf("=") + 1;
                    int end = certName.indexOf(",", start);
                    // "CN=demo,O=org" gives start 3 and end 7, so the label reads "demo".
                    // "CN=demo" has no comma, so end is -1 and the label is the rest of the
                    // string.
                    tvCertName.setText(certName.substring(start, end < 0 ? certName.length() : end));
                } else {
                    tvCertName.setText(certName);
                }
            }
        }
    }

    protected ModifyPinPresenter initPresenterAndEvents() {
        return new ModifyPinPresenter();
    }

    @OnClick({R.id.rela_back, R.id.tv_forget_passward, R.id.tv_title_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rela_back:
                finish();
                break;
            case R.id.tv_forget_passward:
                ToastUtil.getInstance().show("暂不支持此操作");
                break;
            case R.id.tv_title_right:
                // checkPin gets the old, new and repeated entries, all trimmed; a false result
                // stops the flow here with nothing sent to the device.
                if (((ModifyPinPresenter) presenter).checkPin(tvCertOldpwd.getText().toString().trim(), tvCertNewpwd.getText().toString().trim(), tvCertRepwd.getText().toString().trim())){

                    String newPwd = tvCertNewpwd.getText().toString().trim();
                    // Here the old PIN is typed by the user, unlike the code-based screen, which
                    // takes it from the certificate bean.
                    String oldPwd = tvCertOldpwd.getText().toString().trim();
                    CertManager.getInstance().modifyPin(oldPwd, newPwd, new ResultCallback() {
                        @Override
                        public void onResult(int errCode, String message) {
                            // The new PIN given to the presenter is read from the field again when
                            // the callback runs, so it is the field's text at that moment.
                            if (errCode==0){
                                ToastUtil.getInstance().show("修改成功");
                                ((ModifyPinPresenter) presenter).modifyPin(context, cert, tvCertNewpwd.getText().toString().trim());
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
