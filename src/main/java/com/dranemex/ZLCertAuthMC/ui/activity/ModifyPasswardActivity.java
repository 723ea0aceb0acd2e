/*
 * Changes the account login password. The user types a new password twice and the presenter
 * validates the pair. With a network available, the request is sent along with the stored old
 * password, user id and token. onModifyPwdResult saves the confirmed password in UserSession on
 * code 1000 and shows a dialog that finishes the activity. The back key is held off while that
 * dialog is up, and onDestroy dismisses it if it is still showing.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.ModifyPwdResultView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.ModifyPwdBeans;
import com.dranemex.ZLCertAuthMC.mvp.presenter.ModifyPwdPresenter;
import com.dranemex.ZLCertAuthMC.util.AlertDialogs;
import com.dranemex.ZLCertAuthMC.util.InputUtil;
import com.dranemex.ZLCertAuthMC.util.NetworkUtil;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;
import com.dranemex.ZLCertAuthMC.util.UserSession;
import com.dranemex.ZLCertAuthMC.view.alertview.AlertView;

import java.util.HashMap;
import java.util.Map;

public class ModifyPasswardActivity extends BaseActivity implements ModifyPwdResultView {
    @BindView(R.id.rela_back)
    RelativeLayout back;
    @BindView(R.id.tv_title_center)
    TextView title;
    @BindView(R.id.tv_original_pwd)
    TextView tvOriginalPwd;
    @BindView(R.id.edt_new_pwd)
    EditText edtNewPwd;
    @BindView(R.id.edt_confirm_pwd)
    EditText edtConfirmPwd;
    @BindView(R.id.tv_button)
    TextView tvButton;
    /**
     * Result dialog, kept so onDestroy and onKeyDown can check whether it is showing.
     */
    private AlertView dialog;

    @Override
    public void onModifyPwdResult(ModifyPwdBeans beans) {
        int code = beans.getCode();
        if (code == 1000) {
            // The saved password is read from the confirm field when the reply arrives; a later
            // change on this screen sends it as old_password.
            UserSession.setPwd(InputUtil.getText(edtConfirmPwd));
            //修改成功的dialog
            dialog = AlertDialogs.showAlertThenFinish(this, "用户密码修改成功！", false);
            dialog.show();
        } else {
            ToastUtil.getInstance().show(beans.getMsg());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_passward;
    }

    @Override
    protected BasePresenter createPresenter() {
        return initPresenterAndEvents();
    }

    @Override
    protected void initData() {
        title.setText("修改密码");
        // Eight fixed asterisks are shown rather than the stored password.
        tvOriginalPwd.setText("********");

    }

    protected ModifyPwdPresenter initPresenterAndEvents() {
        return new ModifyPwdPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing before the window goes away avoids a leaked-window error.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @OnClick({R.id.rela_back, R.id.tv_button})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.rela_back:
                finish();
                break;
            case R.id.tv_button:
                String newPwd = InputUtil.getText(edtNewPwd);
                String confirmPwd = InputUtil.getText(edtConfirmPwd);
                // Validation runs first and the network check runs only when it passes; if either
                // fails, nothing is sent.
                if (((ModifyPwdPresenter) presenter).verifyPassword(newPwd, confirmPwd) && NetworkUtil.isNetworkAvailable(this)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", UserSession.getUserId());
                    // The old password comes from the session rather than from an input field.
                    params.put("old_password", UserSession.getPwd());
                    params.put("password", newPwd);
                    params.put("confirm_password", confirmPwd);
                    params.put("api_token", UserSession.getApiToken());
                    ((ModifyPwdPresenter) presenter).requestModifyPwd(params, this);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here; auto-repeats and other keys go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // swallow the back key while the result dialog is showing
            if (dialog != null && dialog.isShowing()) {
                return false;
            }else {
                return super.onKeyDown(keyCode, event);
            }
        }else {
            return super.onKeyDown(keyCode, event);
        }

    }
}
