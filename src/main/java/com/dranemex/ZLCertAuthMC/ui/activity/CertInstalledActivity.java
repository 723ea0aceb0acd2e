/*
 * Lists the current user's installed certificates in two RecyclerViews, split by whether end_time
 * has already passed. initData builds the query parameters and hands both adapters to
 * InstalledCertPresenter. onResume reloads the list each time the screen comes back.
 * onInstalledCertResult clears both lists, splits the new data against the current time and sorts
 * each part by down_time. Only the valid list reacts to the user: tapping an item opens
 * CertSwitchActivity with that item, and its switch sends a use_status change whose reply arrives
 * in onEasyResultCert.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.mvp.callback.EasyResultCertView;
import com.dranemex.ZLCertAuthMC.mvp.presenter.InstalledCertPresenter;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;
import com.dranemex.ZLCertAuthMC.util.UserSession;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.EasyResultBean;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.InstalledCertBean;
import com.dranemex.ZLCertAuthMC.ui.adapter.InstalledCertAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CertInstalledActivity extends BaseActivity implements EasyResultCertView {
    /**
     * Filled once in initData and reused by every reload in onResume.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * Reused for each switch toggle; all three keys are overwritten before each request.
     */
    private Map<String, String> updateParams = new HashMap<>();
    @BindView(R.id.rela_back)
    RelativeLayout relaBack;
    @BindView(R.id.tv_title_center)
    TextView tvTitleCenter;
    @BindView(R.id.recyclerview_cert_valid)
    RecyclerView recyclerviewCertValid;
    @BindView(R.id.recyclerview_cert_invalid)
    RecyclerView recyclerviewCertInvalid;

    private InstalledCertAdapter validAdapter;
    private InstalledCertAdapter invalidAdapter;

    private int page = 1;//页数
    private List<InstalledCertBean.DataBean> validCerts = new ArrayList<>();
    private List<InstalledCertBean.DataBean> invalidCerts = new ArrayList<>();
    /**
     * Written by toggleUseStatus and read by onEasyResultCert to redraw that row when the change
     * fails. A second toggle before the first reply overwrites it.
     */
    private int selectedPosition;//修改后刷新位置
    @Override
    protected int getLayoutId() {
        return R.layout.activity_cert_installed;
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
        tvTitleCenter.setText("已安装证书");

        relaBack.setOnClickListener(this::onBackClicked);

        params.put("user_id", UserSession.getUserId());
        params.put("qiYe_code", UserSession.getCompanyCode());
        params.put("business_type", "1");
        params.put("factory_type", "13");
        // page stays 1; nothing in this class changes it after initData.
        params.put("page", page + "");
        // 2147483647 is Integer.MAX_VALUE, so the single page asks for every record at once.
        params.put("page_size", "2147483647");

        validAdapter = new InstalledCertAdapter(R.layout.item_cert_installed);
        invalidAdapter = new InstalledCertAdapter(R.layout.item_cert_installed);

        ((InstalledCertPresenter) presenter).bindInstalledCertList(context, recyclerviewCertValid, validAdapter);
        ((InstalledCertPresenter) presenter).bindInstalledCertList(context, recyclerviewCertInvalid,invalidAdapter);

        // Only the valid list gets click and switch listeners; rows in the expired list do nothing
        // when tapped.
        validAdapter.setOnItemClickListener(this::onItemClicked);
        validAdapter.setOnSwitchListener(this::toggleUseStatus);
    }

    private void onBackClicked(View view) {
        finish();
    }
    @Override
    protected void onResume() {
        // Loading here rather than in initData refreshes both lists whenever the user returns, for
        // example from CertSwitchActivity.
        super.onResume();
        ((InstalledCertPresenter) presenter).loadInstalledCerts(params);
    }
    /**
     * 列表item点击事件
     *
     * @param adapter  adapter
     * @param view     view
     * @param position position
     */
    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(context, CertSwitchActivity.class);
        Bundle data = new Bundle();
        // position indexes the valid adapter's data, the only list with a click listener.
        data.putSerializable("bean", validAdapter.getData().get(position));
        intent.putExtras(data);
        startActivity(intent);
    }


    /**
     * 初始化presenter
     */
    protected InstalledCertPresenter initPresenterAndEvents() {
        InstalledCertPresenter installedCertPresenter = new InstalledCertPresenter();
        return installedCertPresenter;
    }

    /**
     * 切换证书使用状态
     *
     * @param isChecked 是否选中
     * @param position  开关的item位置
     */
    private void toggleUseStatus(boolean isChecked, int position) {
        selectedPosition = position;
        String status;

        // A checked switch sends use_status "1" and an unchecked one sends "0".
        if (isChecked) status = "1";
        else status = "0";

        // grant_range is sent back exactly as the item holds it; only use_status changes.
        updateParams.put("cert_id", "" + validAdapter.getData().get(position).getId());
        updateParams.put("grant_range", validAdapter.getData().get(position).getGrant_range());
        updateParams.put("use_status", status);
        ((InstalledCertPresenter) presenter).requestCertOperation(updateParams, this);

    }

    @Override
    public void onEasyResultCert(EasyResultBean easyResultBean) {
        // Code 1033 logs the user out whatever the switch did.
        if (easyResultBean.getCode() == 1033) {
            UserSession.logoutAndRedirect(this);
        } else if (easyResultBean.getCode() != 1000) {
            // On any code other than 1000 and 1033, the toggled row is rebound from its item data
            // before the message is shown. Code 1000 refreshes nothing here.
            validAdapter.notifyItemChanged(selectedPosition);

            ToastUtil.getInstance().show(easyResultBean.getMsg());

        }
    }

    @Override
    public void onInstalledCertResult(InstalledCertBean installedCertBean) {
        // Both lists are emptied and the adapters notified before the code is checked, so this
        // runs for every reply, including failed ones.
        invalidCerts.clear();
        validCerts.clear();
        validAdapter.notifyDataSetChanged();
        invalidAdapter.notifyDataSetChanged();
        if (installedCertBean.getCode() == 1000) {
            if (installedCertBean.getData() != null) {
                // Null or empty data leaves both adapters without new data after the clear above.
                if (installedCertBean.getData().size() > 0) {
                    for (InstalledCertBean.DataBean dataBean : installedCertBean.getData()) {
                        // end_time is compared with System.currentTimeMillis(), so it is read as
                        // epoch milliseconds. Only a time strictly earlier than now counts as
                        // expired; an end_time equal to now stays valid.
                        if (dataBean.getEnd_time()<System.currentTimeMillis()){
                            invalidCerts.add(dataBean);
                        }else {
                            validCerts.add(dataBean);
                        }
                    }
                    Collections.sort(invalidCerts,(o1,o2)->compareInvalidByDownTime(o1,o2));
                    Collections.sort(validCerts,(o1,o2)->compareValidByDownTime(o1,o2));
                    validAdapter.setNewData(validCerts);
                    invalidAdapter.setNewData(invalidCerts);
                }
            }
        } else if (installedCertBean.getCode() == 1033) {
            UserSession.logoutAndRedirect(this);
        }
    }

    /**
     * Ascending by down_time. For example, 5000 against 3000 is positive, so o1 sorts after o2.
     */
    private static int compareValidByDownTime(InstalledCertBean.DataBean o1, InstalledCertBean.DataBean o2) {
        return Long.compare(o1.getDown_time(), o2.getDown_time());
    }
    /**
     * Orders expired certificates the same way compareValidByDownTime orders valid ones: ascending
     * down_time. Long.compare is used rather than subtracting two longs into an int.
     */
    private static int compareInvalidByDownTime(InstalledCertBean.DataBean o1, InstalledCertBean.DataBean o2) {
        return Long.compare(o1.getDown_time(), o2.getDown_time());
    }
}
