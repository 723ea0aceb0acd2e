/*
 * Sends a login request through UserLoginApi and passes the parsed LoginBeans to a LoginView;
 * failures only show their message as a toast. validateLogin forwards the two entered values and a
 * CheckBox to the model's input check and returns its verdict without sending anything.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import android.widget.CheckBox;

import com.google.gson.Gson;
import com.zhouyou.http.exception.ApiException;
import com.dranemex.ZLCertAuthMC.mvp.api.UserLoginApi;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.LoginView;
import com.dranemex.ZLCertAuthMC.net.RequestHelper;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.LoginBeans;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;

import java.util.Map;

public class LoginPresenter extends BasePresenter<LoginView> {
    private UserLoginApi model;

    public LoginPresenter() {
        model = new UserLoginApi();
    }


    /**
     * The caller supplies the full parameter map; context both owns the subscriber and is used to
     * build the progress dialog shown while the request runs.
     */
    public void login(Map<String, String> params, BaseActivity context) {


        model.login(params, new com.zhouyou.http.subsciber.ProgressSubscriber<String>(context, RequestHelper.createProgressDialog(context)) {

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                ToastUtil.getInstance().show(e.getMessage());
            }

            @Override
            public void onNext(String response) {

                super.onNext(response);
                // A null view means the screen has been detached, and the response is then dropped
                // without parsing.
                if (LoginPresenter.this.getView() != null) {
                    LoginPresenter.this.getView().onLoginSuccess(new Gson().fromJson(response, LoginBeans.class));
                }
            }
        });
    }

    public boolean validateLogin(String inputPwd, String confirmPwd, CheckBox checkBox) {
return model.validateLoginInput(inputPwd, confirmPwd, checkBox);
    }
}
