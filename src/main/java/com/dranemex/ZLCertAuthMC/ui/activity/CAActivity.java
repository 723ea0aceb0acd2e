/*
 * Shows one digital certificate and installs it on the device, in one of two modes chosen by the
 * installed extra. In order mode the screen shows an OrderListBean.DataBean. After OneFaceActivity
 * returns code 1003, installCert builds a P10 through CertManager and calls requestDownloadInfo.
 * In installed mode the screen shows an InstalledCertBean.DataBean, and reinstallCert builds a P10
 * and calls requestDownloadFile. Both answers reach onDownloadResult, which has the presenter run
 * startDownload, collects four values from CertManager one after another and reports them with
 * requestDownloadResult. onEasyResultDownload then posts the result code on LiveDataBus and shows
 * a dialog.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.mvp.callback.DownloadView;
import com.dranemex.ZLCertAuthMC.livedatabus.LiveDataBus;
import com.dranemex.ZLCertAuthMC.util.AlertDialogs;
import com.dranemex.ZLCertAuthMC.util.NetworkUtil;
import com.dranemex.ZLCertAuthMC.util.CertManager;
import com.dranemex.ZLCertAuthMC.util.ResultCallback;
import com.dranemex.ZLCertAuthMC.util.StringUtil;
import com.dranemex.ZLCertAuthMC.util.DateUtil;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;
import com.dranemex.ZLCertAuthMC.util.UserSession;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.DownLoadBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.EasyResultBean;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.InstalledCertBean;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.OrderListBean;
import com.dranemex.ZLCertAuthMC.mvp.presenter.DownloadPresenter;
import com.dranemex.ZLCertAuthMC.view.alertview.AlertView;

import java.util.HashMap;
import java.util.Map;

public class CAActivity extends BaseActivity implements DownloadView {


    @BindView(R.id.rela_back)
    RelativeLayout back;
    @BindView(R.id.tv_title_center)
    TextView title;
    @BindView(R.id.tv_cert_type)
    TextView tvCertType;
    @BindView(R.id.tv_cert_name)
    TextView tvCertName;
    @BindView(R.id.tv_cert_begin_time)
    TextView tvCertBeginTime;
    @BindView(R.id.tv_cert_end_time)
    TextView tvCertEndTime;
    @BindView(R.id.tv_cert_states)
    TextView tvCertStates;
    @BindView(R.id.tv_cert_serial_num)
    TextView tvCertSerialNum;
    @BindView(R.id.tv_cert_awarding_agency)
    TextView tvCertAwardingAgency;
    @BindView(R.id.tv_cert_download_time)
    TextView tvCertDownloadTime;
    @BindView(R.id.tv_cert_dn)
    TextView tvDN;
    @BindView(R.id.tv_cert_code)
    TextView tvCode;
    @BindView(R.id.tv_cert_order_num)
    TextView tvOrderNum;
    @BindView(R.id.tv_button)
    TextView tvButton;
    @BindView(R.id.tv_renewal)
    TextView tvRenewal;
    @BindView(R.id.linear_warm_prompt)
    LinearLayout linearWarm_Prompt;
    @BindView(R.id.tv_warm_prompt)
    TextView tvWarmPrompt;
    @BindView(R.id.cardview_download_detail)
    CardView cardviewDownloadDetail;
    @BindView(R.id.linear_passward)
    LinearLayout linearPassward;
    @BindView(R.id.tv_cert_passward)
    TextView tvCertPassward;

    @BindView(R.id.layout_installed)
    LinearLayout layoutInstalled;

    @BindView(R.id.layout_order_num)
    LinearLayout layoutOrderNum;
    @BindView(R.id.rela_ele_seal_add)
    RelativeLayout relaEleSealAdd;
    @BindView(R.id.imgv_cert_ele_seal_add)
    ImageView imgvCertEleSealAdd;
    /**
     * Set only in order mode, from the bean extra; it stays null in installed mode.
     */
    private OrderListBean.DataBean orderData;
    /**
     * Set only in installed mode. reinstallCert and the password and seal clicks read it, so they
     * assume that mode.
     */
    private InstalledCertBean.DataBean installedCert;
    private boolean installed = false;
    /**
     * Request code for OneFaceActivity; onActivityResult compares its parameter of the same name
     * against this field.
     */
    private int requestCode = 1000;
    /**
     * Passed to startDownload as the certificate password in order mode; installed mode uses the
     * bean's own password instead.
     */
    private String password = "";
    /**
     * Time in milliseconds of the last installCert call that passed the five-second check; the
     * starting value of 0 lets the first call through.
     */
    private long lastClickTime = 0L;

    /**
     * Shared by installCert, reinstallCert and the null-response retry in onDownloadResult. Keys
     * written by one path stay in the map for the next.
     */
    private Map<String, String> requestParams = new HashMap<>();

    /**
     * Set while the single resend after a null response is pending.
     */
    private boolean downloadRetried = false;

    /**
     * Fills the detail rows from an installed certificate. Types 0, 1 and 2 get a label, and any
     * other type leaves the type row's text unchanged. A null serial number or agency shows as
     * empty. Any exception is printed and stops the fill, so rows after the failing one keep their
     * previous text.
     */
    private void showInstalledCert(InstalledCertBean.DataBean bean) {
        try {

            this.tvCertName.setText("" + bean.getCert_name());
            if (bean.getType() == 0) {
                this.tvCertType.setText("个人证书");
            } else if (bean.getType() == 1) {
                this.tvCertType.setText("机构证书");
            } else if (bean.getType() == 2) {
                this.tvCertType.setText("法人证书");
            }
            this.tvCertSerialNum.setText(bean.getSerial_num() != null ? bean.getSerial_num() : "");
            this.tvCertBeginTime.setText(DateUtil.formatDateTime(bean.getBegin_time()));
            this.tvCertEndTime.setText(DateUtil.formatDateTime(bean.getEnd_time()));
            this.tvCertAwardingAgency.setText(bean.getAward_agency() != null ? bean.getAward_agency() : "");
            // A download time of 0 shows an empty row rather than a formatted time.
            this.tvCertDownloadTime.setText(bean.getDown_time() == 0 ? "" : DateUtil.formatMinute(bean.getDown_time()));
            this.tvDN.setText(bean.getTitle());
            this.tvCode.setText(bean.getCert_code());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AlertView alertView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ca;
    }

    @Override
    protected BasePresenter createPresenter() {
        return initPresenterAndEvents();
    }

    @Override
    protected void initData() {
        title.setText("数字证书");
        // A missing extra counts as false, so the screen falls back to order mode and then needs
        // an OrderListBean.DataBean under bean.
        this.installed = getIntent().getBooleanExtra("installed", false);
        if (this.installed) {
            this.installedCert = (InstalledCertBean.DataBean) getIntent().getSerializableExtra("bean");
            this.layoutInstalled.setVisibility(View.VISIBLE);
            this.layoutOrderNum.setVisibility(View.GONE);
            this.showInstalledCert(this.installedCert);
            // Queries CertManager with info type 2 for this download id. A success with a non-null
            // result shows the detail card and a masked, clickable password row. Otherwise the
            // button shows the label that handleButtonAction maps to reinstallCert.
            CertManager.getInstance().getCertInfo(installedCert.getDownload_id(), 2, new ResultCallback() {
                @Override
                public void onResult(int error, String result) {
                    Log.e("CAActivity", "onResult@: " + error + "," + result);
                    if (error == 0 && result != null) {
                        cardviewDownloadDetail.setVisibility(View.VISIBLE);
                        linearPassward.setClickable(true);
                        tvCertPassward.setText("********");
                    } else {
                        tvButton.setVisibility(View.VISIBLE);
                        tvButton.setText("重新安装");

                    }
                }
            });
        } else {

            this.layoutInstalled.setVisibility(View.GONE);
            this.layoutOrderNum.setVisibility(View.VISIBLE);
            this.orderData = (OrderListBean.DataBean) getIntent().getSerializableExtra("bean");
            // Uses the same type labels as showInstalledCert, read from the order's cert type;
            // other values leave the type row unchanged.
            if (this.orderData.getCert_type() == 0) {
                this.tvCertType.setText("个人证书");
            } else if (this.orderData.getCert_type() == 1) {
                this.tvCertType.setText("机构证书");
            } else if (this.orderData.getCert_type() == 2) {
                this.tvCertType.setText("法人证书");
            }
            this.tvCertName.setText("" + this.orderData.getInstall_name());
            this.tvOrderNum.setText("" + this.orderData.getOut_trade_no());
            this.tvButton.setVisibility(View.VISIBLE);
            this.tvButton.setText("安装证书");
        }

    }

    protected DownloadPresenter initPresenterAndEvents() {
        return new DownloadPresenter();
    }

    /**
     * Only answers to requestCode are handled: 1002 shows a failure toast, 1003 starts
     * installCert, and any other result code is ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            switch (resultCode) {
                case 1002:
                    ToastUtil.getInstance().show("认证失败");
                    return;
                case 1003:
                    this.installCert();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Chooses the action from the button's visible text, so the labels set in initData and in the
     * getCertInfo callback must match these strings exactly.
     */
    private void handleButtonAction(String text) {
        Intent intent;
        if ("安装证书".equals(text)) {
            // When the permission is missing, this tap
            // only requests it and OneFaceActivity is not started.
            if (ActivityCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_PHONE_STATE"}, 1);
            } else {
                intent = new Intent(context, OneFaceActivity.class);
                intent.putExtra("userName", this.orderData.getInstall_name());
                intent.putExtra("userCard", this.orderData.getInstall_card());
                // Started for a result with requestCode, so onActivityResult can continue the
                // install.
                startActivityForResult(intent, requestCode);
            }
        } else if ("重新安装".equals(text)) {
            reinstallCert();
        } else if ("证书续期".equals(text)) {
            startActivity(new Intent(this.context, SequelActivityHis.class));
        } else if ("证书更新".equals(text)) {

        }
    }


    /**
     * Works from installedCert. A P10 error shows a toast and sends nothing; on success the P10
     * and the bean's phone and serial number go out through requestDownloadFile.
     */
    private void reinstallCert() {
        CertManager.getInstance().generateP10(installedCert.getType() + "", installedCert.getDownload_id(), installedCert.getOu(), installedCert.getCert_name(), new ResultCallback() {
            @Override
            public void onResult(int error, String result) {
                if (error != 0) {
                    ToastUtil.getInstance().show("创建P10错误");
                    return;
                }
                requestParams.put("factory_type", "13");
                requestParams.put("phone_num", installedCert.getInstall_phone());
                requestParams.put("api_token", UserSession.getApiToken());
                requestParams.put("serial_num", installedCert.getSerial_num());
                requestParams.put("P10", result);
                ((DownloadPresenter) presenter).requestDownloadFile(requestParams, context);
            }
        });
    }

    /**
     * Ignores calls made within 5000 ms of the last accepted one. For example, calls at 0, 3000
     * and 6000 ms send only at 0 and 6000. lastClickTime is updated before the network check, so a
     * call made offline does nothing yet still starts the five-second window.
     */
    private void installCert() {
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastClickTime < 5000) { // 小于5秒内不再发起请求
            return;
        } else {
            lastClickTime = currentTime;
        }
        // Without a network, nothing is requested and no message is shown.
        if (NetworkUtil.isNetworkAvailable(context)) {
            CertManager.getInstance().generateP10(orderData.getCert_type() + "", orderData.getDownload_id(), orderData.getOu(), orderData.getUser_name(), new ResultCallback() {
                @Override
                public void onResult(int error, String result) {
                    if (error != 0) {
                        ToastUtil.getInstance().show("创建P10错误");
                        return;
                    }
                    // Uses the same factory type as reinstallCert, but this path sends the order's
                    // fields, with the P10 under cert_req_buf, through requestDownloadInfo.
                    requestParams.put("factory_type", "13");
                    requestParams.put("phone_num", UserSession.getPhoneNum());
                    requestParams.put("api_token", UserSession.getApiToken());
                    requestParams.put("apply_time", orderData.getShenqing_time() + "");
                    requestParams.put("user_code", orderData.getUser_code());
                    requestParams.put("out_trade_no", orderData.getOut_trade_no());
                    requestParams.put("pin", "");
                    requestParams.put("cert_req_buf", result);
                    requestParams.put("certDays", "365");
                    ((DownloadPresenter) presenter).requestDownloadInfo(requestParams, CAActivity.this);
                }
            });
        }
    }

    @Override
    public void onDownloadResult(DownLoadBeans downLoadBeans) {

        // A null response resends the mode's request once with the current requestParams. A non-1000
        // code shows the server's message.
        if (downLoadBeans != null) {
            // Any non-null answer clears the flag, so each later null answer gets its own single
            // resend.
            downloadRetried = false;
            if (downLoadBeans.getCode() == 1000) {
                String downloadId;
                // The download id follows the mode and is reused for all four CertManager lookups
                // below.
                if (installed) {

                    downloadId = installedCert.getDownload_id();
                } else {
                    downloadId = orderData.getDownload_id();
                }
                ((DownloadPresenter) presenter).startDownload(downLoadBeans, installed ? installedCert.getPassword() : password, downloadId, new ResultCallback() {
                    @Override
                    public void onResult(int error, String result) {
                        if (error == 0) {
                            // A new map for the final report is filled step by step. Info type 3
                            // goes under serial_Num and type 2 under title with a CN= prefix.
                            // Types 11 and 12 go under the begin and end dates, parsed with the
                            // yyyy-MM-dd HH:mm:ss pattern. Each lookup runs only after the
                            // previous one returned error 0, and a nonzero error at any step ends
                            // the chain with no message and no request.
                            Map<String, String> map = new HashMap<>();
                            map.put("factory_type", "13");
                            map.put("phone_num", UserSession.getPhoneNum());
                            map.put("api_token", UserSession.getApiToken());
                            // Each value comes from the bean of the current mode; in installed
                            // mode, user_code is taken from the cert code.
                            map.put("apply_time", installed ? installedCert.getApply_time() + "" : orderData.getShenqing_time() + "");
                            map.put("out_trade_no", installed ? installedCert.getOut_trade_no() : orderData.getOut_trade_no());
                            map.put("user_code", installed ? installedCert.getCert_code() : orderData.getUser_code());
                            // cert_id comes from the download answer itself, not from CertManager.
                            map.put("cert_id", downLoadBeans.getData().getCert_id());
                            CertManager.getInstance().getCertInfo(downloadId, 3, new ResultCallback() {
                                @Override
                                public void onResult(int error, String result) {
                                    if (error == 0) {
                                        map.put("serial_Num", result + "");
                                        CertManager.getInstance().getCertInfo(downloadId, 2, new ResultCallback() {
                                            @Override
                                            public void onResult(int error, String result) {
                                                if (error == 0) {
                                                    map.put("title", "CN=" + result);
                                                    CertManager.getInstance().getCertInfo(downloadId, 11, new ResultCallback() {
                                                        @Override
                                                        public void onResult(int error, String result) {
                                                            if (error == 0) {
                                                                // The parsed time is stored as its string form.
                                                                map.put("zhengshu_valid_begin_date", DateUtil.parseTime(result, "yyyy-MM-dd HH:mm:ss") + "");
                                                                CertManager.getInstance().getCertInfo(downloadId, 12, new ResultCallback() {
                                                                    @Override
                                                                    public void onResult(int error, String result) {
                                                                        if (error == 0) {
                                                                            map.put("zhengshu_valid_end_date", DateUtil.parseTime(result, "yyyy-MM-dd HH:mm:ss") + "");
                                                                            ((DownloadPresenter) presenter).requestDownloadResult(map, CAActivity.this.context);
                                                                        }

                                                                    }
                                                                });
                                                            }

                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            // A startDownload error ends here with a failure toast and no report.
                            ToastUtil.getInstance().show("安装失败");
                        }

                    }
                });

            } else {
                ToastUtil.getInstance().show(downLoadBeans.getMsg());
            }

        } else if (!downloadRetried) {
            downloadRetried = true;
            // The resend repeats whichever request this mode sends, using requestParams as last
            // filled.
            if (installed) {
                ((DownloadPresenter) presenter).requestDownloadFile(requestParams, context);
            } else {
                ((DownloadPresenter) presenter).requestDownloadInfo(requestParams, this);
            }
        } else {
            downloadRetried = false;
            ToastUtil.getInstance().show("安装失败");
        }
    }

    @Override
    public void onEasyResultDownload(EasyResultBean bean) {
        // The code is posted whether or not it is 1000, so observers must read the value to know
        // the outcome.
        LiveDataBus.getInstance().with("refresh_local_cert_list", Integer.class).postValue(bean.getCode()); // 本机证书已变
        // Kept in alertView so onDestroy and onKeyDown can check whether the dialog is showing.
        alertView = AlertDialogs.showAlertThenFinish(this, bean.getCode() == 1000 ? "证书安装成功" : "证书安装失败", false);
        alertView.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here stops the dialog from outliving its window when the activity is
        // destroyed while the dialog is showing.
        if (alertView != null && alertView.isShowing()) {
            alertView.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the dialog shows, the first back press returns false without calling super, so the
        // activity's own back handling does not run. Repeated presses and other keys go to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (alertView != null && alertView.isShowing()) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * tv_button and tv_renewal both route by their displayed text. The password and seal cases
     * read installedCert, which is set only in installed mode.
     */
    @OnClick({R.id.rela_back, R.id.tv_button, R.id.tv_renewal, R.id.tv_cert_passward, R.id.rela_ele_seal_add})
    public void onViewClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.rela_back:
                finish();
                break;
            case R.id.tv_button:
                String text = StringUtil.getText(this.tvButton);
                handleButtonAction(text);
                break;
            case R.id.tv_renewal:
                handleButtonAction(StringUtil.getText(this.tvRenewal));
                break;
            case R.id.tv_cert_passward:
                // Passes the installed bean and its download id in a Bundle under bean and
                // downLoadId.
                intent = new Intent(this.context, ModifyCertpwdBypwdAcitivity.class);
                Bundle b = new Bundle();
                b.putSerializable("bean", this.installedCert);
                b.putSerializable("downLoadId", this.installedCert.getDownload_id());
                intent.putExtras(b);
                startActivity(intent);
                break;


            case R.id.rela_ele_seal_add:

                // Passes the certificate's name and sign URL to EleSealActivity.
                intent = new Intent(this.context, EleSealActivity.class);
                intent.putExtra("name", this.installedCert.getCert_name());
                intent.putExtra("url", this.installedCert.getSign_url());
                startActivity(intent);


                break;
        }
    }
}
