/*
 * Shows the certificate chosen earlier and collects its password, then passes the typed values to
 * SelectCertFunctionPresenter together with the request context taken from the launching Intent.
 * initData copies the Intent extras into fields. The OK button hands those fields and the two
 * input views to bindCertFields. The presenter answers through onSelectCertFunction, which either
 * opens the certificate function or shows the server message. Key presses go to the presenter
 * before the default activity handling.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.mvp.callback.SelectCertFunctionView;
import com.dranemex.ZLCertAuthMC.mvp.presenter.SelectCertFunctionPresenter;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.SelectCertFunctionBeans;

public class SelectCertActivity extends BaseActivity<SelectCertFunctionPresenter> implements SelectCertFunctionView {
    @BindView(R.id.activity_selectCert_rlSelectCert)
    RelativeLayout selectCert;
    @BindView(R.id.tv_title_center)
    TextView title;
    @BindView(R.id.activity_selectCert_tvSelectCert)
    TextView certName;
    @BindView(R.id.activity_celectCert_edtPwd)
    EditText certPwd;
    /**
     * These fields are set only in initData, from Intent extras. An extra missing from the Intent
     * stays null and reaches the presenter as null.
     */
    private String selectedCertName;
    private String type;

    private String certCN;
    private String serialNumber;
    private String url;
    private String guid;

    private String message;
    private String scanTitle;

    @OnClick({R.id.activity_selectCert_rlSelectCert, R.id.rela_back, R.id.activity_celectCert_btnOK})
    public void onViewClick(View view) {
        switch (view.getId()) {

            case R.id.activity_selectCert_rlSelectCert:
                break;
            case R.id.activity_celectCert_btnOK:
                // The name and password views themselves are passed, not their text, so the
                // presenter reads their contents at the moment of the tap.
                presenter.bindCertFields(certName, certPwd, type, message, serialNumber, url, guid, scanTitle, context, certCN);
                break;

            case R.id.rela_back:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When handleKey returns false, the key is reported as unhandled and super.onKeyDown is
        // skipped. Otherwise the normal activity key handling runs.
        if (!presenter.handleKey(keyCode, event)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSelectCertFunction(SelectCertFunctionBeans beans, String certName, String type, String certCN) {
        // 1000 is the only code handled as success. Any other code just shows the server message,
        // and the screen stays open.
        if (beans.getCode() == 1000) {
            presenter.openCertFunction(this, beans, certName, type, certCN);
        } else {
            ToastUtil.getInstance().show(beans.getMsg());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_selectcert;
    }

    @Override
    protected BasePresenter createPresenter() {
        return initPresenterAndEvents();
    }


    @Override
    protected void initData() {
        title.setText("选择证书");

        Intent intent = getIntent();
        serialNumber = intent.getStringExtra("serialNumber");
        url = intent.getStringExtra("url");
        type = intent.getStringExtra("type");
        guid = intent.getStringExtra("guid");
        message = intent.getStringExtra("message");
        scanTitle = intent.getStringExtra("scanTitle");
        selectedCertName = intent.getStringExtra("certName");
        certCN = intent.getStringExtra("certCN");
        // Concatenating with "" means a missing certName extra is shown as the text null.
        certName.setText(selectedCertName + "");
    }

    protected SelectCertFunctionPresenter initPresenterAndEvents() {
        return new SelectCertFunctionPresenter();
    }
}
