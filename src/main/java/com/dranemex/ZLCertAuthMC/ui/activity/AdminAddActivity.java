/*
 * Screen for granting admin rights. The user enters a phone number, and a number that passes
 * StringUtil.isPhoneNumber is sent when the network is available. The request is a parameter map
 * of the session's user id, token and company code plus that number and admin=1, passed to
 * SimpleResultPresenter. The reply comes back through onEasyResult, which closes the screen on
 * success, logs out on an expired session or shows the server's message.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.EasyResultView;
import com.dranemex.ZLCertAuthMC.mvp.presenter.SimpleResultPresenter;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.EasyResultBean;
import com.dranemex.ZLCertAuthMC.util.InputUtil;
import com.dranemex.ZLCertAuthMC.util.NetworkUtil;
import com.dranemex.ZLCertAuthMC.util.StringUtil;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;
import com.dranemex.ZLCertAuthMC.util.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加管理员：输入手机号，提交 api/user/grantAdmin（admin=1），授予当前公司的管理员权限。
 */
public class AdminAddActivity extends BaseActivity implements EasyResultView {

    @BindView(R.id.rela_back)
    RelativeLayout back;
    @BindView(R.id.tv_title_center)
    TextView title;
    @BindView(R.id.edt_phone_num)
    EditText edtPhoneNum;
    @BindView(R.id.tv_button)
    TextView tvButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_admin_add;
    }

    @Override
    protected BasePresenter createPresenter() {
        // onViewClick later casts presenter to SimpleResultPresenter, so this method must keep
        // returning that type.
        return new SimpleResultPresenter();
    }

    @Override
    protected void initData() {
        title.setText("添加管理员");
    }

    @OnClick({R.id.rela_back, R.id.tv_button})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.rela_back:
                finish();
                break;
            case R.id.tv_button:
                String phoneNum = InputUtil.getText(edtPhoneNum);
                // An invalid number only shows a toast; no request is built.
                if (!StringUtil.isPhoneNumber(phoneNum)) {
                    ToastUtil.getInstance().show("请输入正确的手机号");
                } else if (NetworkUtil.isNetworkAvailable(context)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", UserSession.getUserId());
                    params.put("api_token", UserSession.getApiToken());
                    params.put("company_code", UserSession.getCompanyCode());
                    params.put("phone_num", phoneNum);
                    // "1" grants the admin right; AdminDeleteActivity sends the same fields with
                    // "0" to revoke it.
                    params.put("admin", "1");
                    ((SimpleResultPresenter) presenter).requestEasyResult(params, context);
                }
                break;
        }
    }

    @Override
    public void onEasyResult(EasyResultBean data) {
        // Code 1000 shows a success toast and closes the screen, returning the user to the
        // previous page.
        if (data.getCode() == 1000) {
            ToastUtil.getInstance().show("添加成功");
            finish();
        } else if (data.getCode() == 1033) {
            UserSession.logoutAndRedirect(this);
        } else {
            // Any other code shows the server's own message and leaves the screen open so the user
            // can correct the number.
            ToastUtil.getInstance().show(data.getMsg());
        }
    }
}
