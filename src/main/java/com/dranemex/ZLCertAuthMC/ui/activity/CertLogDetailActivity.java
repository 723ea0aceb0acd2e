/*
 * Shows one certificate usage log entry, whose id arrives in the intent extra "log_id". initData
 * asks CertLogDetailPresenter for the entry using the user id and API token from UserSession.
 * onCertLogDetailsLoaded fills the views from the reply and turns the numeric cert type, operation
 * type and result into Chinese labels. Without a log id no request is made and only the title is
 * set.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.mvp.callback.CertLogDetailsView;
import com.dranemex.ZLCertAuthMC.mvp.presenter.CertLogDetailPresenter;
import com.dranemex.ZLCertAuthMC.util.DateUtil;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;
import com.dranemex.ZLCertAuthMC.util.UserSession;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.CertLogDetailsBeans;

import java.util.HashMap;
import java.util.Map;

public class CertLogDetailActivity extends BaseActivity implements CertLogDetailsView {

    @BindView(R.id.rela_back)
    RelativeLayout back;
    @BindView(R.id.tv_title_center)
    TextView title;
    @BindView(R.id.tv_use_person)
    TextView tvUsePerson;
    @BindView(R.id.tv_use_time)
    TextView tvUseTime;
    @BindView(R.id.tv_CA)
    TextView tvCA;
    @BindView(R.id.tv_purpos)
    TextView tvPurpos;
    @BindView(R.id.linear_use_content)
    LinearLayout linearUseContent;
    @BindView(R.id.tv_use_content)
    TextView tvUseContent;
    @BindView(R.id.linear_digest)
    LinearLayout linearDigest;
    @BindView(R.id.tv_digest)
    TextView tvDigest;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.linear_MAC)
    LinearLayout linearMAC;
    @BindView(R.id.tv_phone_MAC)
    TextView tvPhoneMAC;
    @BindView(R.id.tv_button)
    TextView tvButton;

    /**
     * Null when the starting intent carried no "log_id" extra.
     */
    private String logId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cert_log_detail;
    }

    @Override
    protected BasePresenter createPresenter() {
        return initPresenterAndEvents();
    }

    @Override
    protected void initData() {
        logId = getIntent().getStringExtra("log_id");
        title.setText("日志详情");
        if (logId != null) loadLogDetail(logId);
    }

    private void loadLogDetail(String logId) {
        // A new map is built for each request, so nothing carries over between loads.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", UserSession.getUserId());
        params.put("id", logId);
        params.put("api_token", UserSession.getApiToken());

        ((CertLogDetailPresenter) presenter).loadCertLogDetails(params);
    }

    @Override
    public void onCertLogDetailsLoaded(CertLogDetailsBeans certLogDetailsBeans) {
        // Only code 1000 fills the views. Every other code, 1033 included, shows the server
        // message and changes nothing else.
        if (certLogDetailsBeans.getCode() == 1000) {
            // tvUsePerson gets cert_title, the same value tvCA shows with a type suffix below.
            tvUsePerson.setText(certLogDetailsBeans.getData().getCert_title());
            // create_time is shown through DateUtil.formatMinute.
            tvUseTime.setText(DateUtil.formatMinute(certLogDetailsBeans.getData().getCreate_time()));

            // cert_type 0 is shown as a personal cert, 1 as an organisation cert and 2 as a
            // legal-person cert. Values no branch matches leave tvCA as it was.
            if (certLogDetailsBeans.getData().getCert_type() == 0) {
                tvCA.setText(certLogDetailsBeans.getData().getCert_title() + "（个人证书）");
            } else if (certLogDetailsBeans.getData().getCert_type() == 1) {
                tvCA.setText(certLogDetailsBeans.getData().getCert_title() + "（机构证书）");
            } else if (certLogDetailsBeans.getData().getCert_type() == 2) {
                tvCA.setText(certLogDetailsBeans.getData().getCert_title() + "（法人证书）");
            }

            // Type codes 0 to 10 map to the purpose labels. Any other value leaves tvPurpos as it
            // was.
            if (certLogDetailsBeans.getData().getType() == 0) {
                tvPurpos.setText("登录");
            } else if (certLogDetailsBeans.getData().getType() == 1) {
                tvPurpos.setText("文件加密");
            } else if (certLogDetailsBeans.getData().getType() == 2) {
                tvPurpos.setText("文件解密");
            } else if (certLogDetailsBeans.getData().getType() == 3) {
                tvPurpos.setText("修改证书密码");
            } else if (certLogDetailsBeans.getData().getType() == 4) {
                tvPurpos.setText("授权");
            } else if (certLogDetailsBeans.getData().getType() == 5) {
                tvPurpos.setText("取消授权");
            } else if (certLogDetailsBeans.getData().getType() == 6) {
                tvPurpos.setText("修改授权");
            } else if (certLogDetailsBeans.getData().getType() == 7) {
                tvPurpos.setText("删除证书授权");
            } else if (certLogDetailsBeans.getData().getType() == 8) {
                tvPurpos.setText("恢复证书授权");
            } else if (certLogDetailsBeans.getData().getType() == 9) {
                tvPurpos.setText("文件电子签名");
            } else if (certLogDetailsBeans.getData().getType() == 10) {
                tvPurpos.setText("撤销签章");
            }

            // The content is shown as returned, with no null fallback.
            tvUseContent.setText(certLogDetailsBeans.getData().getContent());

            // Result 0 shows 失败 and 1 shows 成功. Any other value leaves tvResult unchanged.
            if (certLogDetailsBeans.getData().getResult() == 0) {
                tvResult.setText("失败");
            } else if (certLogDetailsBeans.getData().getResult() == 1) {
                tvResult.setText("成功");
            }

        } else {
            ToastUtil.getInstance().show(certLogDetailsBeans.getMsg());
        }
    }

    /**
     * 初始化presenter
     */
    protected CertLogDetailPresenter initPresenterAndEvents() {
        CertLogDetailPresenter certLogDetailPresenter = new CertLogDetailPresenter();
        return certLogDetailPresenter;
    }

    /**
     * Butter Knife sends taps on both the back area and tv_button here.
     */
    @OnClick({R.id.rela_back, R.id.tv_button})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.rela_back:
                // The back area closes the screen.
                finish();
                break;
        }
    }

}
