/*
 * Shows the user's orders for certificates that are not yet installed as a pull-to-refresh list,
 * and opens CertInfoActivity for a tapped row. initData sets up the refresh layout, fills
 * requestParams once from UserSession and fixed codes, and attaches an OrderListAdapter with an
 * empty view. A pull-down runs loadData through the listener set in setupRefreshLayout, and
 * onResume and the right-hand title text call autoRefresh. loadData hands the parameters to
 * OrderListPresenter, whose answer arrives in onOrderListResult and replaces the adapter contents.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.OrderListView;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.MyRefreshLayout;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.api.RefreshLayout;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.OrderListBean;
import com.dranemex.ZLCertAuthMC.mvp.presenter.OrderListPresenter;
import com.dranemex.ZLCertAuthMC.ui.adapter.OrderListAdapter;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.util.NetworkUtil;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;
import com.dranemex.ZLCertAuthMC.util.UserSession;
import com.dranemex.ZLCertAuthMC.view.MyScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CertNotInstalledActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, OrderListView {

    private int selectedIndex = -1;

    @BindView(R.id.rela_back)
    RelativeLayout relaBack;
    @BindView(R.id.tv_title_center)
    TextView tvTitleCenter;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.recyclerview_cert)
    RecyclerView recyclerviewCompany;
    @BindView(R.id.myScrollView)
    MyScrollView myScrollView;
    @BindView(R.id.image_title_right)
    ImageView imageTitleRight;

    /**
     * Created in initData; onItemClick reads the tapped entry back from its data list.
     */
    private OrderListAdapter adapter;

    /**
     * Built once in initData with user, company and two fixed type codes; the same map is sent on
     * every load.
     */
    private Map<String, String> requestParams = new HashMap<>();
    @BindView(R.id.refreshLayout)
    MyRefreshLayout mRefreshLayout;

    /**
     * Without a network it only finishes the layout that fired the refresh, so the header does not
     * keep spinning; otherwise the activity's own layout is handed to the presenter with the
     * parameters.
     */
    private void loadData(RefreshLayout refreshLayout) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            ((OrderListPresenter) presenter).loadOrderList(requestParams, mRefreshLayout);
        } else {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * There is no paging: load-more and auto load-more are off, and each result replaces the whole
     * list.
     */
    private void setupRefreshLayout() {
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setEnableOverScrollBounce(true);
        mRefreshLayout.setEnableOverScrollDrag(true);
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);
        mRefreshLayout.setEnableHeaderTranslationContent(true);
        mRefreshLayout.setEnableFooterTranslationContent(false);
        mRefreshLayout.setOnRefreshListener(refreshLayout -> loadData(refreshLayout));
    }

    @Override
    public void onOrderListResult(OrderListBean orderListBean) {

        // Code 1000 updates the list and code 1033 ends the session through UserSession; any other
        // code is ignored and leaves the previous rows on screen.
        if (orderListBean.getCode() == 1000) {
            // A null or empty list empties the adapter and shows the "no more certificates" toast.
            if (orderListBean.getData() != null && orderListBean.getData().size() > 0) {

                if (orderListBean.getData().size() > 0) {
                    adapter.setNewData(orderListBean.getData());
                } else {
                    ToastUtil.getInstance().show("无更多证书");
                }
            } else {
                // Clearing the adapter lets the empty view set in initData appear instead of stale
                // rows.
                adapter.setNewData(new ArrayList<>());
                ToastUtil.getInstance().show("无更多证书");
            }

        } else if (orderListBean.getCode() == 1033) {
            UserSession.logoutAndRedirect(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cert_notinstalled;
    }

    @Override
    protected BasePresenter createPresenter() {
        // The cast in loadData relies on newPresenter returning an OrderListPresenter.
        return newPresenter();
    }

    @Override
    protected void initData() {
        setupRefreshLayout();
        tvTitleRight.setText("刷新");
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleCenter.setText("未安装证书");
        // The session values are read once here, so they stay fixed for the lifetime of this
        // screen.
        requestParams.put("user_id", UserSession.getUserId());
        requestParams.put("qiYe_code", UserSession.getCompanyCode());
        requestParams.put("business_type", "1");
        requestParams.put("factory_type", "13");
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerviewCompany.setLayoutManager(manager);
        adapter = new OrderListAdapter(R.layout.item_cert_notinstalled);
        recyclerviewCompany.setAdapter(adapter);
        // Inflated without a parent, so the root layout params in layout_nodate are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_nodate, null);
        adapter.setEmptyView(view);
        recyclerviewCompany.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }


    protected OrderListPresenter newPresenter() {
        return new OrderListPresenter();
    }

    /**
     * The back area closes the screen; the right-hand text starts the same refresh as a pull-down.
     */
    @OnClick({R.id.rela_back, R.id.tv_title_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rela_back:
                this.finish();
                break;
            case R.id.tv_title_right:
                mRefreshLayout.autoRefresh();
                break;
        }
    }

    /**
     * Sends the entry at position in adapter.getData() to CertInfoActivity under the key "bean";
     * the cast requires the adapter's item type to implement Serializable.
     */
    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        Intent intent = new Intent(context, CertInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", (Serializable) adapter.getData().get(position));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Reloads the list each time the activity resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mRefreshLayout.autoRefresh();
    }
}
