/*
 * Certificate management home screen that shows either an admin or a non-admin layout and sends
 * taps to the related screens. Its state lives in UserSession. onResume picks the layout from
 * isAdmin and the stored company name. initData fetches the company list through ComListPresenter2
 * only when the login user has changed or no company code is stored, and only when a network is
 * available. A successful onComListResult clears the changed flag and, when the first company has
 * a name, records the user as admin with that company's code and name. The refresh tap reuses the
 * same request params.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.mvp.callback.ComListSimpleView;
import com.dranemex.ZLCertAuthMC.mvp.presenter.ComListPresenter2;
import com.dranemex.ZLCertAuthMC.util.NetworkUtil;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;
import com.dranemex.ZLCertAuthMC.util.UserSession;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.GetComListBean;

import java.util.HashMap;
import java.util.Map;

public class CertHomeActivity extends BaseActivity implements ComListSimpleView {
    @BindView(R.id.tv_title_center)
    TextView tvTitleCenter;
    @BindView(R.id.image_cert_company_avatar)
    ImageView imageCertCompanyAvatar;
    @BindView(R.id.tv_cert_company_name)
    TextView tvCertCompanyName;
    @BindView(R.id.layout_noadmin)
    LinearLayout layoutNoadmin;
    @BindView(R.id.layout_admin)
    LinearLayout layoutAdmin;
    /**
     * Filled once in initData and reused unchanged by the text2 refresh, so both requests ask for
     * page 1 with 10 entries and type "0".
     */
    private Map<String, String> params = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cert_home;
    }

    @Override
    protected BasePresenter createPresenter() {
        return initPresenterAndEvents();
    }

    @Override
    protected void initData() {
        tvTitleCenter.setText("证书管理");
        params.put("user_id", UserSession.getUserId());
        params.put("type","0");
        params.put("page","1");
        params.put("page_size","10");
        // Either condition triggers a reload: a changed user ("1") or an empty company code.
        // Otherwise the stored session values are used as they are.
        if ("1".equals(UserSession.getLoginUserChanged())
                || TextUtils.isEmpty(UserSession.getCompanyCode())
        ) {
            //有网的情况下才请求

            if(NetworkUtil.isNetworkAvailable(context)){
                ((ComListPresenter2) presenter).loadComList(params);
            }

        }
    }

    protected ComListPresenter2 initPresenterAndEvents() {
        return new ComListPresenter2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so it reapplies the admin state and company name
        // stored in UserSession; an empty name leaves the previous text in place.
        if (UserSession.isAdmin()){
            layoutAdmin.setVisibility(View.VISIBLE);
            layoutNoadmin.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(UserSession.getCompanyName())){
                tvCertCompanyName.setText(UserSession.getCompanyName());
            }

        } else {
            layoutAdmin.setVisibility(View.GONE);
            layoutNoadmin.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onComListResult(GetComListBean comListBean) {
        // On code 1000 the admin layout is shown even when the list is empty. isAdmin is set only
        // when the first entry has a company name, so the next onResume may switch back to the
        // non-admin layout.
        if (comListBean.getCode() == 1000) {
            UserSession.setLoginUserChanged("0");
            layoutNoadmin.setVisibility(View.GONE);
            layoutAdmin.setVisibility(View.VISIBLE);
            if(comListBean.getData()!=null){
                if(comListBean.getData().size()>0 && comListBean.getData().get(0)!=null){
                    if (comListBean.getData().get(0).getCompany_name()!=null){
                        UserSession.setAdmin(true);
                        tvCertCompanyName.setText(""+comListBean.getData().get(0).getCompany_name());
                        UserSession.setCompanyCode(comListBean.getData().get(0).getCompany_code());
                        UserSession.setCompanyName(comListBean.getData().get(0).getCompany_name());
                    }
                }
            }

        } else {
            // Any other code shows a "no usable certificate" toast.
            ToastUtil.getInstance().show("无可用证书");
        }
    }

    @OnClick({R.id.rela_back, R.id.image_company_switch, R.id.layout_cert_no_install, R.id.layout_cert_installed, R.id.layout_cert_admin_info, R.id.text1, R.id.text2})
    public void onViewClicked(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.rela_back:
                finish();
                break;
            case R.id.image_company_switch:
                intent = new Intent(context, SwitchCompanyActivity.class);
                break;
            case R.id.layout_cert_no_install:
                intent = new Intent(context, CertNotInstalledActivity.class);
                break;
            case R.id.layout_cert_installed:
                intent = new Intent(context, CertInstalledActivity.class);
                break;
            case R.id.layout_cert_admin_info:
                intent = new Intent(context, AdminInfoActivity.class);
                break;
            case R.id.text1:
                intent = new Intent(context, AdminAboutActivity.class);
                break;
            case R.id.text2:
                // Refresh sends the company list request again; it sets no intent, so no screen is
                // started.
                if(NetworkUtil.isNetworkAvailable(context)){
                    ((ComListPresenter2) presenter).loadComList(params);
                }

                break;
        }
        // Back and refresh leave intent null; every other case opens its screen here.
        if (intent != null) {
            startActivity(intent);
        }
    }
}
