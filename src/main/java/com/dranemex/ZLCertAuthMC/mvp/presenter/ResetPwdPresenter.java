/*
 * Sends a set-password request through PasswordSetPresenter and passes the parsed ResetPwdBeans to
 * a ResetPwdView, showing a toast on failure. verifyPassword forwards the password and its
 * confirmation to the model's check and returns the verdict. It sends nothing, so the two methods
 * are independent.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import com.google.gson.Gson;
import com.zhouyou.http.exception.ApiException;
import com.dranemex.ZLCertAuthMC.mvp.api.PasswordSetPresenter;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.mvp.callback.ResetPwdView;
import com.dranemex.ZLCertAuthMC.net.RequestHelper;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.ResetPwdBeans;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;

import java.util.Map;

public class ResetPwdPresenter extends BasePresenter<ResetPwdView> {
    private PasswordSetPresenter model;

    public ResetPwdPresenter() {
        model = new PasswordSetPresenter();
    }

    /**
     * The caller builds the whole parameter map; the activity is also used to build the progress
     * dialog shown during the request.
     */
    public void resetPassword(Map<String, String> params, BaseActivity context) {
        model.setPassword(params, new com.zhouyou.http.subsciber.ProgressSubscriber<String>(context, RequestHelper.createProgressDialog(context)) {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                ToastUtil.getInstance().show(e.getMessage());
            }

            @Override
            public void onNext(String response) {
                super.onNext(response);
                // Drops the reply when the view has been detached, so no parsing or callback
                // happens for a closed screen.
                if (ResetPwdPresenter.this.getView() != null) {

                    ResetPwdPresenter.this.getView().onResetPwdSuccess(new Gson().fromJson(response, ResetPwdBeans.class));
                }
            }
        });
    }

    public boolean verifyPassword(String pwd, String checkPwd) {
        return model.validateSetPassword(pwd, checkPwd);
    }
}
