/*
 * Paged list of the company's admins with a selection box on each row. initData fills a shared
 * requestParams map (type 1, page size 10, company code) and hooks MyRefreshLayout: a refresh asks
 * AdminListPresenter for page 1, and load-more asks for pageNum + 1. onAdminListLoaded commits the
 * page number only after a 1000 reply, then replaces the rows for page 1 or appends them for later
 * pages. Tapping a row flips its selection flag; the title-right button gathers the selected
 * phones and revokes them with admin=0, and onEasyResultAdmin starts a fresh refresh after
 * success.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.MyRefreshLayout;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.api.RefreshLayout;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.listener.OnRefreshLoadMoreListener;
import com.dranemex.ZLCertAuthMC.mvp.callback.EasyResultAdminView;
import com.dranemex.ZLCertAuthMC.mvp.presenter.AdminListPresenter;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.EasyResultBean;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.GetAdminListBean;
import com.dranemex.ZLCertAuthMC.ui.adapter.AdminListAdapter;
import com.dranemex.ZLCertAuthMC.util.NetworkUtil;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;
import com.dranemex.ZLCertAuthMC.util.UserSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 删除管理员：分页列出本公司管理员（带勾选框），勾选后点右上角“删除”，
 * 以 api/user/grantAdmin（admin=0）取消所选管理员的权限，成功后重新加载列表。
 */
public class AdminDeleteActivity extends BaseActivity implements EasyResultAdminView {

    @BindView(R.id.rela_back)
    RelativeLayout back;
    @BindView(R.id.tv_title_center)
    TextView tvTitleCenter;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.recyclerview_admin)
    RecyclerView recyclerviewAdmin;
    @BindView(R.id.refreshLayout)
    MyRefreshLayout mRefreshLayout;

    /**
     * Holds every row loaded so far; the delete button reads selections from its data.
     */
    private AdminListAdapter adapter;
    /**
     * One map is reused for every list request; its "page" entry holds the page last requested,
     * and onAdminListLoaded reads it back.
     */
    private Map<String, String> requestParams = new HashMap<>();
    /**
     * The last page that loaded successfully, advanced only in onAdminListLoaded. For example,
     * with pageNum 2 a load-more asks for "3"; if that reply's code is not 1000, pageNum stays 2
     * and the next load-more asks for "3" again.
     */
    private int pageNum = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_admin_delete;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new AdminListPresenter();
    }

    @Override
    protected void initData() {
        tvTitleCenter.setText("删除管理员");
        tvTitleRight.setText("删除");
        tvTitleRight.setVisibility(View.VISIBLE);

        requestParams.put("user_id", UserSession.getUserId());
        // These values are the same for every list request; only "page" changes afterwards.
        requestParams.put("type", "1");
        requestParams.put("page_size", "10");
        requestParams.put("company_code", UserSession.getCompanyCode());
        // Set here so the map is complete, although the first refresh sets it to 1 again.
        requestParams.put("page", "" + pageNum);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerviewAdmin.setLayoutManager(layoutManager);
        adapter = new AdminListAdapter(R.layout.item_admin_delete);
        // 1：显示勾选框
        adapter.setMode(1);
        // Selection is stored on the row's own bean, and only that row is redrawn; the delete
        // button later scans these flags.
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            GetAdminListBean.DataBean item = adapter.getData().get(position);
            item.setSelect(!item.isSelect());
            adapter.notifyItemChanged(position);
        });
        recyclerviewAdmin.setAdapter(adapter);

        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // pageNum is reset before the request, so the reply is treated as page 1 and
                // replaces the list.
                pageNum = 1;
                requestParams.put("page", "" + pageNum);
                ((AdminListPresenter) presenter).loadAdminList(requestParams, mRefreshLayout);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Only the request parameter moves ahead here; pageNum is left unchanged until a
                // successful reply confirms the page.
                requestParams.put("page", "" + (pageNum + 1));
                ((AdminListPresenter) presenter).loadAdminList(requestParams, mRefreshLayout);
            }
        });
        // Starts the first load through the refresh listener above, so opening the screen fetches
        // page 1.
        mRefreshLayout.autoRefresh();
    }

    @OnClick({R.id.rela_back, R.id.tv_title_right})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.rela_back:
                finish();
                break;
            case R.id.tv_title_right:
                List<String> phones = new ArrayList<>();
                // The scan covers every loaded row, including rows appended from later pages.
                for (GetAdminListBean.DataBean item : adapter.getData()) {
                    if (item.isSelect()) {
                        phones.add(item.getPhone());
                    }
                }
                // Without a selection only a toast is shown and no request is sent.
                if (phones.isEmpty()) {
                    ToastUtil.getInstance().show("请选择要删除的管理员");
                } else if (NetworkUtil.isNetworkAvailable(context)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", UserSession.getUserId());
                    params.put("api_token", UserSession.getApiToken());
                    params.put("company_code", UserSession.getCompanyCode());
                    // The selected phones become one comma-separated value, for example ["111",
                    // "222"] becomes "111,222".
                    params.put("phone_num", TextUtils.join(",", phones));
                    // "0" revokes the admin right, the opposite of AdminAddActivity's "1".
                    params.put("admin", "0");
                    ((AdminListPresenter) presenter).requestEasyResult(params, context);
                }
                break;
        }
    }

    @Override
    public void onAdminListLoaded(GetAdminListBean bean) {
        if (bean.getCode() == 1000) {
            // The page is taken from the request map, so a successful reply for page 3 sets
            // pageNum to 3.
            pageNum = Integer.parseInt(requestParams.get("page"));
            // A null or empty page adds nothing to the list.
            if (bean.getData() != null && bean.getData().size() > 0) {
                if (pageNum == 1) {
                    adapter.setNewData(bean.getData());
                } else {
                    // Later pages are appended after the rows already shown, so earlier selections
                    // are kept.
                    adapter.addData((Collection) bean.getData());
                }
            } else if (pageNum == 1) {
                adapter.setNewData(new ArrayList<>());
            }
        } else if (bean.getCode() == 1033) {
            UserSession.logoutAndRedirect(this);
        } else {
            ToastUtil.getInstance().show(bean.getMsg());
        }
    }

    @Override
    public void onEasyResultAdmin(EasyResultBean data) {
        if (data.getCode() == 1000) {
            ToastUtil.getInstance().show("删除成功");
            // After a successful delete the list reloads from page 1 through the refresh listener,
            // dropping the revoked admins.
            mRefreshLayout.autoRefresh();
        } else if (data.getCode() == 1033) {
            UserSession.logoutAndRedirect(this);
        } else {
            ToastUtil.getInstance().show(data.getMsg());
        }
    }
}
