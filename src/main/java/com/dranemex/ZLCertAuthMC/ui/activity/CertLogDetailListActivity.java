/*
 * Shows a paged list of log entries for one certificate and opens a detail screen when an entry is
 * tapped. initData reads the certificate ID from the launching Intent, configures the pull layout
 * and starts a refresh. A pull-down posts a page-1 request and a pull-up posts a request for
 * currentPage; both go through the presenter with the user ID and API token from UserSession. The
 * presenter answers through the two CertLogChildView callbacks: one replaces the adapter's items
 * and ends the refresh, the other appends items, advances currentPage and ends the load-more.
 * currentPage and refreshMode are shared between the request methods and these callbacks.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import android.util.Log;
import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.mvp.presenter.CertLogChildPresenter;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;
import com.dranemex.ZLCertAuthMC.util.UserSession;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.CertLogChildView;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.MyRefreshLayout;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.api.RefreshLayout;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.listener.OnRefreshLoadMoreListener;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.CertLogChildListBeans;
import com.dranemex.ZLCertAuthMC.ui.adapter.CertLogChildAdapter;
import com.dranemex.ZLCertAuthMC.view.MeasureListView;
import com.dranemex.ZLCertAuthMC.view.MyScrollView;

import java.util.HashMap;
import java.util.Map;

/**
 * 说明：证书记录详情的子列表页
 */
public class CertLogDetailListActivity extends BaseActivity implements AdapterView.OnItemClickListener, CertLogChildView {

    @BindView(R.id.rela_back)
    RelativeLayout back;
    private boolean enabled = true;
    @BindView(R.id.tv_title_center)
    TextView title;
    private String certId;
    @BindView(R.id.refreshLayout)
    MyRefreshLayout mRefreshLayout;
    /**
     * Next page number a pull-up will request; 1 means only the first page is showing.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    private CertLogChildAdapter adapter;
    /**
     * Starts at 1 and becomes 2 on the first pull-down; only the value 2 makes
     * onCertLogChildLoaded reset currentPage to 1.
     */
    private int refreshMode = 1;
    @BindView(R.id.measureListView)
    MeasureListView measureListView;
    @BindView(R.id.myScrollView)
    MyScrollView myScrollView;

    /**
     * Updated on every scroll callback and replayed after the adapter is set, so a reload keeps
     * the reader's position.
     */
    private int scrollY = 0;//标记上次滑动位置
    private int scrollX = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cert_log_detail_list;
    }

    @Override
    protected BasePresenter createPresenter() {
        return initPresenterAndEvents();
    }

    @Override
    protected void initData() {
        title.setText("证书日志");

        // Null when the Intent has no "cert_id"; both load methods then send no request.
        certId = getIntent().getStringExtra("cert_id");
        setupRefreshLayout();
        // setupRefreshLayout runs first so the listener is already registered when this refresh
        // starts.
        mRefreshLayout.autoRefresh();
        measureListView.setOnItemClickListener(this);
        myScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollX, int scrollY) {
                CertLogDetailListActivity.this.scrollX = scrollX;
                CertLogDetailListActivity.this.scrollY = scrollY;
            }
        });
    }

    /**
     * 刷新框架配置
     */
    private void setupRefreshLayout() {
        mRefreshLayout.removeTopSpace();
        mRefreshLayout.setContentBackgroundEnabled(true);
        mRefreshLayout.setHeaderFooterBackgroundEnabled(true);
        mRefreshLayout.setEnableOverScrollDrag(false);
        mRefreshLayout.setEnableInertiaScroll(true);
        mRefreshLayout.setEnableOverScrollBounce(true);
        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mRefreshLayout.setEnableFooterTranslation(true);
        mRefreshLayout.setFooterFixedAtBottom(false);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadNextPage();//上拉加载更多
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshMode = 2;
                loadFirstPage();//下拉刷新
            }
        });

    }

    /**
     * 上拉加载更多
     */
    private void loadNextPage() {
        // Posting with zero delay puts the request on the view's message queue instead of running
        // it inside the listener callback.
        mRefreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (certId != null) {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", UserSession.getUserId());
                    params.put("cert_id", certId);
                    params.put("api_token", UserSession.getApiToken());
                    // After a pull-down the counter sits at 1 and page 1 is already shown, so the
                    // first pull-up asks for page 2.
                    if (currentPage == 1)
                        currentPage = 2;
                    params.put("page", currentPage + "");
                    params.put("page_size", pageSize + "");
                    ((CertLogChildPresenter) presenter).loadCertLogChildren(params);
                }
            }
        }, 0);
    }

    /**
     * 下拉刷新
     */
    private void loadFirstPage() {
        mRefreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (certId != null) {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", UserSession.getUserId());
                    params.put("cert_id", certId);
                    params.put("api_token", UserSession.getApiToken());
                    params.put("page", "1");
                    params.put("page_size", pageSize + "");
                    ((CertLogChildPresenter) presenter).refreshCertLogs(params, mRefreshLayout);
                }
            }
        }, 0);
    }


    /**
     * 点击事件
     */
    @OnClick({R.id.rela_back})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.rela_back://返回键
                finish();
                break;
        }
    }

    protected CertLogChildPresenter initPresenterAndEvents() {
        return new CertLogChildPresenter();
    }

    @Override
    public void onCertLogChildLoaded(CertLogChildListBeans beans) {
        Log.d("CertLogDetailListActivity", beans.getCode() + "");
        if (beans.getCode() == 1000) {
            if (null == adapter) {
                // The first successful response creates the adapter and later ones replace its
                // items, so this callback shows only the latest data, not a running list.
                adapter = new CertLogChildAdapter(context, beans.getData());
            } else {
                adapter.setItems(beans.getData());
            }
            measureListView.setAdapter(adapter);
            myScrollView.scrollTo(scrollX, scrollY);//滚动到上次滑动的位置
            // Example: a pull-down sets refreshMode to 2, so this resets currentPage to 1 and the
            // next pull-up requests page 2 again instead of continuing from an older count.
            if (refreshMode == 2) {
                currentPage = 1;
            }
        } else {
            // Any code other than 1000 leaves the list untouched and shows the server message; the
            // spinner is still stopped below.
            ToastUtil.getInstance().show(beans.getMsg());
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onCertLogChildRefreshed(CertLogChildListBeans beans) {
        if (beans.getCode() == 1000) {
            // Items are appended only once paging has moved past page 1 and an adapter exists;
            // while the counter is 1 nothing is added.
            if (currentPage != 1 && adapter != null) {
                adapter.addItems(beans.getData());
            }
            // Example: a pull-up for page 2 that returns 10 rows appends them and moves the
            // counter to 3; an empty page keeps it at 2, so the next pull-up asks for the same
            // page.
            if (beans.getData().size() > 0)
                currentPage++;
        } else {
            ToastUtil.getInstance().show(beans.getMsg());
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.finishLoadMore();
        }
    }

    /**
     * 列表点击跳转到详情页
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, CertLogDetailActivity.class);
        // position indexes the adapter's current items; the entry ID is sent as a string under
        // "log_id".
        intent.putExtra("log_id", adapter.getItems().get(position).getId() + "");
        startActivity(intent);
    }

}
