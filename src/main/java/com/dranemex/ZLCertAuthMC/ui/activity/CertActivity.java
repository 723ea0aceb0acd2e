/*
 * Shows a list of certificates for a scanned request, driving a two-step exchange through a
 * CertScanPresenter. initData reads a RQCBeans extra, sends its url and guid to
 * requestSelectCertScan, and prepares the recycler view and adapter. A successful onScanCertResult
 * stores the returned message, title, type and cert type, then asks for the user's installed
 * certificates. onScanCertInstalled hands those stored values, the list and the adapter back to
 * the presenter, which fills and wires the list. Back finishes the screen, and key presses are
 * offered to the presenter first.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.mvp.callback.CertScanView;
import com.dranemex.ZLCertAuthMC.mvp.presenter.CertScanPresenter;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;
import com.dranemex.ZLCertAuthMC.util.UserSession;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.InstalledCertBean;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.RQCBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.SelectCertScanBeans;
import com.dranemex.ZLCertAuthMC.ui.adapter.CertRvAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CertActivity extends BaseActivity implements CertScanView {
    @BindView(R.id.tv_title_center)
    TextView title;
    @BindView(R.id.activity_cert_recyclerView)
    RecyclerView recyclerView;
    private CertRvAdapter adapter;
    /**
     * Passed to scanCertificates together with the adapter; this class never reads it itself.
     */
    private List<String> certList = new ArrayList<>();
    private int certTypeId;
    /**
     * url and guid come from the intent and are sent again in bindCertAdapter; the other three are
     * set only when the scan result has code 1000.
     */
    private String url, guid, certMessage, certTitle, certCategory;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_cert;
    }

    @Override
    protected BasePresenter createPresenter() {
        return initPresenterAndEvents();
    }

    @Override
    protected void initData() {

        title.setText("证书");
        // The extra is required: if it is missing, the cast yields null and getUrl throws a
        // NullPointerException.
        RQCBeans rqcBean = (RQCBeans) getIntent().getSerializableExtra("rqcBeans");
        url = rqcBean.getUrl();
        guid = rqcBean.getGuid();

        Map<String, String> params = new HashMap<>();
        params.put("url",url);
        params.put("guid",guid);
        ((CertScanPresenter) presenter).requestSelectCertScan(params, this);

        ((CertScanPresenter) presenter).bindCertView(recyclerView, context);
        adapter = new CertRvAdapter(context);
        recyclerView.setAdapter(adapter);

    }




    @OnClick({R.id.rela_back})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.rela_back:
                finish();
                break;
        }
    }

    /**
     * Every cast of presenter to CertScanPresenter in this class depends on this being the
     * instance that createPresenter returns.
     */
    protected CertScanPresenter initPresenterAndEvents() {
        return new CertScanPresenter();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the presenter declines the key, the event falls through to the default
        // handling.
        if (((CertScanPresenter) presenter).handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    public void onScanCertResult(SelectCertScanBeans selectCertScanBeans) {
        if (selectCertScanBeans.getCode() == 1000) {
            certMessage = selectCertScanBeans.getData().getMessage();
            certTitle = selectCertScanBeans.getData().getTitle();
            certCategory = selectCertScanBeans.getData().getType();
            certTypeId = selectCertScanBeans.getData().getCertType();
           // The installed list is requested only after the scan fields are stored, because
           // onScanCertInstalled passes them on.
           requestInstalledCerts();
        } else {
            ((CertScanPresenter) presenter).submitCertInfo( selectCertScanBeans.getMsg() , context);
        }
    }


    private void requestInstalledCerts() {
        Map<String,String> params = new HashMap<>();
        params.put("user_id", UserSession.getUserId());
        params.put("owner","2");
        params.put("api_token",UserSession.getApiToken());
        // A page size of 2147483647, which is Integer.MAX_VALUE, together with page 1 requests
        // every installed certificate in a single page.
        params.put("page","1");
        params.put("page_size","2147483647");
        params.put("factory_type","13");
        ((CertScanPresenter) presenter).loadInstalledCerts(params);
    }


    @Override
    public void onScanCertInstalled(InstalledCertBean installedCerts) {
        if (installedCerts.getCode() == 1000) {
            ((CertScanPresenter) presenter).scanCertificates(certList, adapter, context, installedCerts, certTypeId,certMessage,certCategory);
            ((CertScanPresenter) presenter).bindCertAdapter(adapter,context,url,guid,certCategory,certMessage,certTitle);
        } else {
            // On failure the server's msg is shown and the list is left as it was.
            ToastUtil.getInstance().show(installedCerts.getMsg());
        }
    }

}
