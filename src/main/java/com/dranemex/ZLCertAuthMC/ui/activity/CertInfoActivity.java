/*
 * Shows one certificate order received in the intent extra "bean" and lets the user edit the
 * device user's name, phone and ID card number. The title-bar right button switches between a view
 * mode labelled 修改 and an edit mode labelled 保存. The first tap enables the three fields. The
 * second tap validates them and sends them, with the order id, through EasyResultPresenter.
 * onEasyResultSimple handles the reply: it returns to view mode on code 1000, logs out on 1033 and
 * otherwise shows the server message. The button's label is the only record of which mode the
 * screen is in.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.mvp.callback.EasyResultSimpleView;
import com.dranemex.ZLCertAuthMC.mvp.presenter.EasyResultPresenter;
import com.dranemex.ZLCertAuthMC.util.DateUtil;
import com.dranemex.ZLCertAuthMC.util.NetworkUtil;
import com.dranemex.ZLCertAuthMC.util.StringUtil;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;
import com.dranemex.ZLCertAuthMC.util.UserSession;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.EasyResultBean;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.OrderListBean;

import java.util.HashMap;
import java.util.Map;

public class CertInfoActivity extends BaseActivity implements EasyResultSimpleView {

    @BindView(R.id.edit_cert_name)
    EditText editCertName;//证书用户
    @BindView(R.id.tv_title_center)
    TextView tvTitleCenter;//标题
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;//修改按钮
    @BindView(R.id.edit_cert_code)
    EditText editCertCode;//证书编号
    @BindView(R.id.edit_cert_date)
    TextView editCertDate;//申请时间
    @BindView(R.id.edit_user_name)
    EditText editUserName;//设备使用人
    @BindView(R.id.edit_user_phone)
    EditText editUserPhone;//设备使用人手机
    @BindView(R.id.edit_user_cardnum)
    EditText editUserCardnum;//设备使用人身份证号

    /**
     * Reused for every save; each save overwrites the same four keys before the request is sent.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * Set in initData from the "bean" extra; when the extra is missing it stays null and no field
     * is filled.
     */
    private OrderListBean.DataBean orderBean;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_cert_info;
    }
    @Override
    protected BasePresenter createPresenter() {
        return initPresenterAndEvents();
    }
    /**
     * 将数据与控件绑定
     */
    @Override
    protected void initData() {
        tvTitleCenter.setText("证书信息");
        tvTitleRight.setText("修改");
        tvTitleRight.setVisibility(View.VISIBLE);
        // The cast only holds if the starting screen put an OrderListBean.DataBean under "bean".
        orderBean = (OrderListBean.DataBean) getIntent().getSerializableExtra("bean");
        if (orderBean!=null){
            // Each nullable string falls back to "" before reaching setText.
            editUserPhone.setText(orderBean.getInstall_phone()!=null?orderBean.getInstall_phone():"");
            editUserName.setText(orderBean.getInstall_name()!=null?orderBean.getInstall_name():"");
            editUserCardnum.setText(orderBean.getInstall_card()!=null?orderBean.getInstall_card():"");

            editCertName.setText(orderBean.getUser_name()!=null?orderBean.getUser_name():"");
            // The application time goes through DateUtil.formatDotDate instead of the null check
            // used for the string fields.
            editCertDate.setText(DateUtil.formatDotDate(orderBean.getShenqing_time()));
            editCertCode.setText(orderBean.getUser_code()!=null?orderBean.getUser_code():"");
        }

    }
    /**
     * 初始化presenter
     */
    protected EasyResultPresenter initPresenterAndEvents() {
        EasyResultPresenter easyResultPresenter = new EasyResultPresenter();
        return easyResultPresenter;
    }

    /**
     * Butter Knife routes taps on the back area and on the title-right button here.
     */
    @OnClick({R.id.rela_back,R.id.tv_title_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rela_back:
                finish();
                break;
            case R.id.tv_title_right:
                // The mode is read back from the button text, so any label other than 修改 means the
                // fields are editable and this tap saves.
                if (!tvTitleRight.getText().toString().equals("修改")) {
                    String mUserName = editUserName.getText().toString().trim();
                    String mUserPhone = editUserPhone.getText().toString().trim();
                    String mUserCardnum = editUserCardnum.getText().toString().trim();
                    // Checks run in the order phone, ID card, then name. Only the first failing
                    // check shows a toast, and nothing is sent.
                    if (!StringUtil.isPhoneNumber(mUserPhone)) {
                        ToastUtil.getInstance().show("手机号不能为空或格式错误");
                    }else if (!StringUtil.isIdCard(mUserCardnum)) {
                        ToastUtil.getInstance().show("身份证号不能为空或格式错误");
                    }else if (!StringUtil.checkAndStore(mUserName,true)) {
                        ToastUtil.getInstance().show("用户名不能为空");
                    }else {
                        params.put("install_name", mUserName);
                        params.put("install_card", mUserCardnum);
                        params.put("install_phone", mUserPhone);
                        // The id is concatenated with "" so it can go into the string map.
                        params.put("order_cert_id", orderBean.getId() + "");
                        // With no network nothing is sent and no message appears; the button keeps
                        // 保存, so the user can tap again.
                        if (NetworkUtil.isNetworkAvailable(context)) {
                            ((EasyResultPresenter) presenter).requestEasyResult(params, context);
                        }
                    }
                } else {
                    // Entering edit mode: the label changes first, so the next tap takes the save
                    // branch.
                    tvTitleRight.setText("保存");
                    editUserCardnum.setEnabled(true);
                    editUserName.setEnabled(true);
                    editUserPhone.setEnabled(true);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onEasyResultSimple(EasyResultBean easyResultBean) {
        // Only code 1000 locks the fields again and restores the 修改 label.
        if (easyResultBean.getCode() == 1000) {
            ToastUtil.getInstance().show("修改成功");
            tvTitleRight.setText("修改");
            editUserCardnum.setEnabled(false);
            editUserName.setEnabled(false);
            editUserPhone.setEnabled(false);
        } else if (easyResultBean.getCode() == 1033) {
            // Code 1033 ends the session and redirects instead of showing a message.
            UserSession.logoutAndRedirect(this);
        } else {
            // Any other code leaves the screen in edit mode, so the user can correct the fields
            // and save again.
            ToastUtil.getInstance().show(easyResultBean.getMsg());
        }
    }
}
