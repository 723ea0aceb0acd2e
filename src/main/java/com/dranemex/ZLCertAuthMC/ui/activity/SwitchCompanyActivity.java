/*
 * Shows the user's companies as a paged list and lets the user pick one as the current company.
 * initData fills the fixed request parameters, builds the RecyclerView adapter and sets up the
 * refresh layout. Pull-to-refresh goes back to page 1 and load-more moves to the next page, both
 * through the shared params map and page counter. The ComListPresenter hands each response back to
 * onComListLoaded. Tapping a row stores that company's code and name in UserSession and closes the
 * screen.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.ComListView;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.MyRefreshLayout;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.api.RefreshLayout;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.listener.OnRefreshLoadMoreListener;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.GetComListBean;
import com.dranemex.ZLCertAuthMC.mvp.presenter.ComListPresenter;
import com.dranemex.ZLCertAuthMC.ui.adapter.CompanyAdapter;
import com.dranemex.ZLCertAuthMC.util.UserSession;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.view.MyScrollView;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 切换公司
 */
public class SwitchCompanyActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, ComListView {

    @BindView(R.id.rela_back)
    RelativeLayout relaBack;
    @BindView(R.id.tv_title_center)
    TextView tvTitleCenter;
    @BindView(R.id.recyclerview_company)
    RecyclerView recyclerviewCompany;
    @BindView(R.id.myScrollView)
    MyScrollView myScrollView;
    /**
     * Request parameters shared by every load; only "page" is overwritten before each call, while
     * user_id, type and page_size stay as set in initData.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * The page most recently requested, starting at 1; onComListLoaded reads it to decide between
     * replacing and appending, and steps it back when a later page fails.
     */
    private int page = 1;
    private CompanyAdapter adapter;
    @BindView(R.id.refreshLayout)
    MyRefreshLayout mRefreshLayout;


    /**
     * 下拉刷新上拉加载
     */
    private void setupRefreshLayout() {

        mRefreshLayout.autoRefresh();
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setEnableOverScrollBounce(false);
        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);
        mRefreshLayout.setEnableHeaderTranslationContent(true);
        mRefreshLayout.setEnableFooterTranslationContent(true);
        mRefreshLayout.setEnablePureScrollMode(false);
        // Both callbacks post their work to the layout's view instead of loading inline, so the
        // request starts on a later pass of the main thread's message queue.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //刷新的时候
                mRefreshLayout.getLayout().postDelayed(() -> loadFirstPage(), 0);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                mRefreshLayout.getLayout().postDelayed(() -> loadNextPage(), 0);

            }

            private void loadFirstPage() {
                // A refresh always restarts from page 1, so the next onComListLoaded replaces the
                // adapter data instead of appending to it.
                page = 1;
                params.put("page", page + "");
                ((ComListPresenter) presenter).loadComList(params, mRefreshLayout, context);

            }

            private void loadNextPage() {

                // The page number is advanced before the request. If page 3 comes back with a
                // failure code, onComListLoaded sets page to 2, so the next load-more asks for 3
                // again.
                page = page + 1;
                params.put("page", page + "");
                ((ComListPresenter) presenter).loadComList(params, mRefreshLayout, context);
            }
        });
    }

    @Override
    public void onComListLoaded(GetComListBean bean) {
        // 1000 is success and 1033 means the login has expired. Any other code steps a load-more
        // page back so it is requested again.
        if (bean.getCode() == 1000) {//请求成功
            // Page 1 always replaces the list; a null or empty later page leaves it untouched.
            if (page == 1) {
                adapter.setNewData(bean.getData());
            } else if (bean.getData() != null && bean.getData().size() > 0) {
                // The response list is cast to a raw Collection so it can be passed to addData,
                // which appends it after the rows already shown.
                adapter.addData((Collection) bean.getData());
            }
        } else if (bean.getCode() == 1033) {//请重新登录
            // The session is ended with this activity as the context for the redirect.
            UserSession.logoutAndRedirect(this);
        } else if (page > 1) {
            page = page - 1;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_switch_company;
    }

    @Override
    protected BasePresenter createPresenter() {
        return initPresenterAndEvents();
    }

    @Override
    protected void initData() {
        setupRefreshLayout();
        tvTitleCenter.setText("切换公司");
        params.put("user_id", UserSession.getUserId());
        // These values go with every page request; only "page" changes afterwards.
        params.put("type", "0");
        params.put("page_size", "10");
        params.put("page", page + "");
        //设置RecyclerView管理器
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerviewCompany.setLayoutManager(manager);
        adapter = new CompanyAdapter(R.layout.item_swith_company);
        recyclerviewCompany.setAdapter(adapter);
        // Inflated without a parent, this layout is what the adapter shows whenever its list is
        // empty, for example when page 1 returns no companies.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_nodate, null);
        adapter.setEmptyView(view);
        recyclerviewCompany.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

    }

    protected ComListPresenter initPresenterAndEvents() {
        return new ComListPresenter();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Uses this.adapter because the parameter of the same name shadows the field; position
        // indexes the adapter's current data, which holds every page loaded so far.
        UserSession.setCompanyCode(this.adapter.getData().get(position).getCompany_code());
        UserSession.setCompanyName(this.adapter.getData().get(position).getCompany_name());
        finish();

    }
}
