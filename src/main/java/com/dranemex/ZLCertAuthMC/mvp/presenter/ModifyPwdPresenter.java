/*
 * Sends a password reset request through PasswordResetPresenter and passes the parsed
 * ModifyPwdBeans to a ModifyPwdResultView, showing a toast on failure. verifyPassword forwards the
 * new password and its confirmation to the model's check and returns the result. It sends no
 * request and is separate from requestModifyPwd.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.zhouyou.http.exception.ApiException;
import com.dranemex.ZLCertAuthMC.mvp.api.PasswordResetPresenter;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.ModifyPwdResultView;
import com.dranemex.ZLCertAuthMC.net.RequestHelper;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.ModifyPwdBeans;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;

import java.util.Map;

public class ModifyPwdPresenter extends BasePresenter<ModifyPwdResultView> {
    private PasswordResetPresenter model;

    public ModifyPwdPresenter() {
        model = new PasswordResetPresenter();
    }

    /**
     * The map is sent as given, so the caller must fill in every field the request needs.
     */
    public void requestModifyPwd(Map<String, String> params, Context context) {
        model.resetPassword(params, new com.zhouyou.http.subsciber.ProgressSubscriber<String>(context, RequestHelper.createProgressDialog(context)) {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                ToastUtil.getInstance().show(e.getMessage());
            }

            @Override
            public void onNext(String response) {
                super.onNext(response);
                // The reply is parsed only while a view is still attached, so a closed screen
                // never receives it.
                if (ModifyPwdPresenter.this.getView() != null) {
                    ModifyPwdPresenter.this.getView().onModifyPwdResult(new Gson().fromJson(response, ModifyPwdBeans.class));
                }
            }
        });
    }

    public boolean verifyPassword(String newPwd, String confirmPwd) {
return model.validatePasswordReset(newPwd, confirmPwd);

    }
}
