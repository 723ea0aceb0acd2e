/*
 * Shows the user's certificates in two lists: installed certificates, and orders not yet
 * installed. Tapping a row in either list opens CAActivity with that row's data. initData builds
 * the adapters, reads the names of the certificates held on the device from the SDK, and prepares
 * the request parameters. onResume then asks the presenter for both lists, and the presenter
 * reports back through onInstalledCertLoaded and onOrderListLoaded. A bus event keyed
 * "refresh_local_cert_list" triggers a fresh read of the on-device names.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalletec.sjd.mylibrary.CertInfoVO;
import com.jalletec.sjd.mylibrary.CertMethod;
import com.jalletec.sjd.mylibrary.CertResultVo;
import com.jalletec.sjd.mylibrary.SDCAMobileshieldResultCallback;
import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.mvp.presenter.CertListPresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.InstalledCertAndOrderView;
import com.dranemex.ZLCertAuthMC.livedatabus.LiveDataBus;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;
import com.dranemex.ZLCertAuthMC.util.UserSession;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.InstalledCertBean;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.OrderListBean;
import com.dranemex.ZLCertAuthMC.ui.adapter.CertStatusAdapter;
import com.dranemex.ZLCertAuthMC.ui.adapter.InstalledCertAdapter2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCertActivity extends BaseActivity implements InstalledCertAndOrderView {


    @BindView(R.id.rela_back)
    RelativeLayout back;
    @BindView(R.id.tv_title_center)
    TextView title;
    @BindView(R.id.tv_title_right)
    TextView mtvitleRight;
    @BindView(R.id.recyclerview_cert_installed)
    RecyclerView recyclerviewCertInstalled;
    @BindView(R.id.recyclerview_cert_uninstall)
    RecyclerView recyclerviewCertUninstall;
    private Map<String, String> phoneParams = new HashMap<>();
    private Map<String, String> requestParams = new HashMap<>();
    private InstalledCertAdapter2 installedAdapter;
    private CertStatusAdapter uninstalledAdapter;
    /**
     * Holds the subject common names of the certificates the SDK reports on this device. The list
     * is cleared and refilled in place on each successful SDK read, and it is handed to the
     * installed-list adapter when server data arrives.
     */
    private List<String> localCertList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_cert;
    }

    @Override
    protected void initData() {
        title.setText("我的证书");
        installedAdapter = new InstalledCertAdapter2(R.layout.item_my_cert_list);
        uninstalledAdapter = new CertStatusAdapter(R.layout.item_my_cert_list);
        ((CertListPresenter) presenter).setupRecycler(context, recyclerviewCertInstalled, installedAdapter);
        ((CertListPresenter) presenter).setupRecycler(context, recyclerviewCertUninstall, uninstalledAdapter);
        loadLocalCertList();
        // Because this activity is the lifecycle owner, the observer gets updates only while the
        // activity is active and is dropped when it is destroyed. The Integer payload is ignored;
        // any post simply reloads the names.
        LiveDataBus.getInstance().with("refresh_local_cert_list", Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                loadLocalCertList();
            }
        });
        //未安装列表点击事件
        uninstalledAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent uninstalledIntent = new Intent(context, CAActivity.class);
            Bundle bundle3 = new Bundle();
            // The row's data object travels as a Serializable extra under "bean", and the
            // "installed" flag distinguishes the two lists. The cast fails at runtime if the
            // adapter's item type is not Serializable.
            bundle3.putSerializable("bean", (Serializable) uninstalledAdapter.getData().get(position));
            uninstalledIntent.putExtras(bundle3);
            uninstalledIntent.putExtra("installed", false);
            startActivity(uninstalledIntent);
        });
        //已安装列表点击事件
        installedAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(context, CAActivity.class);
            intent.putExtra("installed", true);
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", (Serializable) installedAdapter.getData().get(position));
            intent.putExtras(bundle);
            startActivity(intent);
        });
        // Session values are read once here, so later changes to the user or token are not picked
        // up by these maps.
        requestParams.put("user_id", UserSession.getUserId());
        requestParams.put("owner", "1");
        requestParams.put("api_token", UserSession.getApiToken());
        requestParams.put("page", "1");
        // With page set to 1 and page_size equal to Integer.MAX_VALUE, a single request asks for
        // the whole list.
        requestParams.put("page_size", "2147483647");
        requestParams.put("factory_type", "13");
        phoneParams.put("phone_num", UserSession.getPhoneNum());
        phoneParams.put("factory_type", "13");
    }

    /**
     * 获取本地证书列表
     */
    private void loadLocalCertList() {
        Log.e(getClass().getName(),"getLocalCertList: 刷新本地证书列表");
        CertMethod.SDCA_getUserList(new SDCAMobileshieldResultCallback() {
            @Override
            public void onResult(CertResultVo certResultVo) {
                // Only result code 0 touches the list; any other code leaves the previous names in
                // place. A null or empty certlist leaves the list empty.
                if (certResultVo.getResultCode() == 0) {
                    localCertList.clear();
                    List<CertInfoVO> certVoList = certResultVo.getCertlist();
                    if (certVoList != null && certVoList.size() > 0) {
                        for (int i = 0; i < certVoList.size(); i++) {
                            localCertList.add(certVoList.get(i).getSubjectCN());
                        }
                    }
                }
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected CertListPresenter newPresenter() {
        return new CertListPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((CertListPresenter) presenter).loadInstalledCerts(requestParams);
        ((CertListPresenter) presenter).loadOrders(phoneParams);
    }

    @OnClick({R.id.rela_back, R.id.tv_title_right})
    public void onViewClick(View v) {
        // tv_title_right is bound to this handler too, but it has no case here, so its clicks fall
        // to default and do nothing.
        switch (v.getId()) {
            case R.id.rela_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onInstalledCertLoaded(InstalledCertBean bean) {
        // Responses with a code other than 1000 are dropped silently. With code 1000 and null
        // data, the server message is shown as a toast.
        if (bean.getCode()==1000) {
            if (bean.getData() == null || bean.getData()==null) {
                ToastUtil.getInstance().show(bean.getMsg());
            } else {
                // Binds the on-device names read so far, then replaces the rows with the server's
                // list.
                installedAdapter.bindLocalCertList(localCertList);
                installedAdapter.setNewData(bean.getData());
            }
        }
    }

    @Override
    public void onOrderListLoaded(OrderListBean bean) {
        if (bean.getCode()==1000) {
            if (bean.getData() == null || bean.getData()==null) {
                ToastUtil.getInstance().show(bean.getMsg());
            } else {
                // Replaces the rows of the uninstalled list with the server's orders; the
                // on-device names play no part in this list.
                uninstalledAdapter.setNewData(bean.getData());
            }
        }
    }
}
