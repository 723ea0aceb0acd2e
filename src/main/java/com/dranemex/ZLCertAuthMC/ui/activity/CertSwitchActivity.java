/*
 * Shows one installed certificate passed in as the "bean" extra, lets the user pick its grant
 * codes with four checkboxes, and enables or disables it through CommonPresenter. initData fills
 * the text fields, ticks the checkboxes from the certificate's grant_range and picks the button
 * label from use_status. Each later tick goes through onCheckedChanged into updateGrantRange,
 * which keeps grantRange as a comma-separated list of the codes "1" to "4" and copies it into
 * requestParams. Pressing the button adds use_status and sends the whole map. onEasyResultOnly
 * then swaps the label on success.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.EasyResultOnlyView;
import com.dranemex.ZLCertAuthMC.mvp.presenter.CommonPresenter;
import com.dranemex.ZLCertAuthMC.util.DateUtil;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;
import com.dranemex.ZLCertAuthMC.util.UserSession;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.EasyResultBean;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.InstalledCertBean;

import java.util.HashMap;
import java.util.Map;

public class CertSwitchActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, EasyResultOnlyView {
    @BindView(R.id.tv_title_center)
    TextView tvTitleCenter;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.tv_cert_name)
    TextView tvCertName;
    @BindView(R.id.tv_cert_type)
    TextView tvCertType;
    @BindView(R.id.tv_cert_code)
    TextView tvCertCode;
    @BindView(R.id.tv_cert_company_code)
    TextView tvCompanyCode;
    @BindView(R.id.tv_cert_start_date)
    TextView tvCertStartDate;
    @BindView(R.id.tv_cert_end_date)
    TextView tvCertEndDate;
    @BindView(R.id.tv_cert_org_name)
    TextView tvCertOrgName;
    @BindView(R.id.tv_cert_download_time)
    TextView tvCertDownloadTime;
    @BindView(R.id.tv_user_name)
    EditText tvUserName;
    @BindView(R.id.tv_user_phone)
    EditText tvUserPhone;
    @BindView(R.id.tv_user_cardnum)
    TextView tvUserCardnum;
    @BindView(R.id.checkbox_login)
    CheckBox checkboxLogin;
    @BindView(R.id.checkbox_sign)
    CheckBox checkboxSign;
    @BindView(R.id.checkbox_encrypt)
    CheckBox checkboxEncrypt;
    @BindView(R.id.checkbox_decrypt)
    CheckBox checkboxDecrypt;
    @BindView(R.id.button_switch_cert)
    Button btnSub;
    /**
     * Null when the extra is absent; then the fields stay blank, no cert_id is sent and the log
     * text does nothing.
     */
    private InstalledCertBean.DataBean cert;

    private int switchMode = 0;
    /**
     * Collects cert_id, grant_range and use_status over the screen's lifetime; the button sends it
     * as it stands.
     */
    private Map<String, String> requestParams = new HashMap<>();
    /**
     * Codes in tick order, for example "1,3"; set from the certificate in initData and afterwards
     * changed only by updateGrantRange.
     */
    private String grantRange = "";
    private String tag = getClass().getName();

    /**
     * Adding appends the code unless it is already present: ticking "4" with "1,3" gives "1,3,4".
     * Removing "3" from "1,3,4" strips "3," and leaves "1,4"; removing "4" from "1,4" strips ",4"
     * and leaves "1"; removing a sole code gives "". The map is updated on every call.
     */
    private void updateGrantRange(String code, boolean isChecked) {
        // the certificate may come without any grant range
        if (grantRange == null) {
            grantRange = "";
        }
        if (isChecked) {
            if (!grantRange.contains(code)) {
                // An empty range takes the code alone, so the list never starts with a comma.
                grantRange = grantRange.isEmpty() ? code : grantRange + "," + code;
            }
        } else {
            // The code is removed together with one neighbouring comma, if any. The trailing-comma form
            // covers a code followed by another; the leading-comma form covers the last code.
            if (grantRange.contains(code + ",")) {
                grantRange = grantRange.replace(code + ",", "");
            }
            if (grantRange.contains("," + code)) {
                grantRange = grantRange.replace("," + code, "");
            } else if (grantRange.equals(code)) {
                grantRange = "";
            }
        }
        requestParams.put("grant_range", grantRange);
    }

    @Override
    public void onEasyResultOnly(EasyResultBean bean) {
        // On success only the button label changes. It is chosen from the status just sent:
        // "0" (now disabled) offers enabling, anything else offers disabling.
        if (bean.getCode() == 1000) {
            if ("0".equals(requestParams.get("use_status"))) {
                btnSub.setText("启用证书");
            } else {
                btnSub.setText("禁用证书");
            }
        } else if (bean.getCode() == 1033) {
            // Code 1033 ends the session through UserSession, as the list screen does.
            UserSession.logoutAndRedirect(this);
        } else {
            // Any other code shows the server's message and leaves the label as it was.
            ToastUtil.getInstance().show(bean.getMsg());
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cert_switch;
    }

    @Override
    protected BasePresenter createPresenter() {
        // The cast in onViewClicked relies on newPresenter returning a CommonPresenter.
        return newPresenter();
    }

    @Override
    protected void initData() {
        tvTitleCenter.setText("数字证书");
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText("日志");
        // The cast requires the sender to have put an InstalledCertBean.DataBean under "bean".
        cert = (InstalledCertBean.DataBean) getIntent().getSerializableExtra("bean");
        if (cert != null) {
            tvCertName.setText(cert.getCert_name() != null ? cert.getCert_name() : "");
            tvCertCode.setText(cert.getSerial_num() != null ? cert.getSerial_num() : "");
            tvCompanyCode.setText(cert.getCert_code() != null ? cert.getCert_code() : "");
            tvCertStartDate.setText(DateUtil.formatDotDate(cert.getBegin_time()));
            tvCertEndDate.setText(DateUtil.formatDotDate(cert.getEnd_time()));
            tvCertDownloadTime.setText(DateUtil.formatDotDate(cert.getDown_time()));
            // Only types 0, 1 and 2 get a label; any other value leaves the type field as the
            // layout set it.
            if (cert.getType() == 0) {
                tvCertType.setText("个人证书");
            } else if (cert.getType() == 1) {
                tvCertType.setText("机构证书");
            } else if (cert.getType() == 2) {
                tvCertType.setText("法人证书");
            }
            tvCertOrgName.setText(cert.getAward_agency() != null ? cert.getAward_agency(): "");
            tvUserName.setText(cert.getInstall_name() != null ? cert.getInstall_name() : "");
            tvUserPhone.setText(cert.getInstall_phone() != null ? cert.getInstall_phone() : "");
            tvUserCardnum.setText(cert.getInstall_card() != null ? cert.getInstall_card() : "");
            // Appending "" turns the id into the string the map needs.
            requestParams.put("cert_id", cert.getId() + "");
            // The range may be null here; updateGrantRange turns a null range into "" before it
            // edits it.
            requestParams.put("grant_range", cert.getGrant_range());
            grantRange = cert.getGrant_range();
            if (grantRange != null) {
                // Each code is matched as a substring, which works because every code is a single
                // digit from "1" to "4".
                if (grantRange.contains("1")) {
                    checkboxLogin.setChecked(true);
                }
                if (grantRange.contains("2")) {
                    checkboxSign.setChecked(true);
                }
                if (grantRange.contains("3")) {
                    checkboxEncrypt.setChecked(true);
                }
                if (grantRange.contains("4")) {
                    checkboxDecrypt.setChecked(true);
                }
            }
            // Only use_status "1" counts as enabled and gets the label that offers disabling; null
            // or any other value gets the label that offers enabling.
            if (cert.getUse_status() != null && cert.getUse_status().equals("1")) {
                btnSub.setText("禁用证书");
            } else {
                btnSub.setText("启用证书");
            }
        }
        // The listeners are registered only after the checkboxes have been set above, so restoring
        // the saved range does not call updateGrantRange.
        checkboxSign.setOnCheckedChangeListener(this);
        checkboxLogin.setOnCheckedChangeListener(this);
        checkboxEncrypt.setOnCheckedChangeListener(this);
        checkboxDecrypt.setOnCheckedChangeListener(this);
    }

    protected CommonPresenter newPresenter() {
        return new CommonPresenter();
    }

    /**
     * Maps each checkbox to its grant code; an unknown id returns early, so an empty code never
     * reaches updateGrantRange.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.e(tag, "onCheckedChanged: " + buttonView.getId() + "," + isChecked);
        String grantCode = "";
        switch (buttonView.getId()) {
            case R.id.checkbox_login:
                grantCode = "1";
                break;
            case R.id.checkbox_sign:
                grantCode = "2";
                break;
            case R.id.checkbox_encrypt:
                grantCode = "3";
                break;
            case R.id.checkbox_decrypt:
                grantCode = "4";
                break;
            default:
                return;
        }
        updateGrantRange(grantCode, isChecked);
    }

    /**
     * The current button label decides use_status: the enabling label sends "1" and the disabling
     * label sends "0". A label matching neither leaves the previous use_status in the map. The
     * trimmed label is also passed to the presenter.
     */
    @OnClick({R.id.button_switch_cert, R.id.rela_back, R.id.tv_title_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.button_switch_cert:
                if (btnSub.getText().toString().equals("启用证书")) {
                    requestParams.put("use_status", "1");
                } else if (btnSub.getText().toString().equals("禁用证书")) {
                    requestParams.put("use_status", "0");
                }

                ((CommonPresenter) presenter).requestEasyResult(this, requestParams, btnSub.getText().toString().trim());
                break;
            case R.id.rela_back:
                this.finish();
                break;
            case R.id.tv_title_right:
                // With no certificate there is no id for the log screen, so the tap is ignored.
                if (cert == null) {
                    break;
                }
                Intent intent = new Intent(context, CertLogDetailListActivity.class);
                // The log screen receives the certificate id as the string extra "cert_id".
                intent.putExtra("cert_id",cert.getId() + "");
                startActivity(intent);
                break;
        }
    }
}
