/*
 * Shows the company's administrator list with pull-to-refresh and a menu for adding or deleting
 * administrators. initData fills the header from UserSession, builds the request map and attaches
 * an empty vertical adapter. Each onResume calls autoRefresh, whose listener resets the page to 1
 * and asks AdminListRefreshPresenter to load. The presenter answers through onAdminList, which
 * stores the requested page in pageNum and replaces or extends the adapter's rows. The listener
 * and the callback share the map and pageNum, so the page entry holds the page of the latest
 * request.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.mvp.callback.AdminListView;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;
import com.dranemex.ZLCertAuthMC.util.UserSession;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.MyRefreshLayout;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.api.RefreshLayout;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.listener.OnRefreshLoadMoreListener;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.GetAdminListBean;
import com.dranemex.ZLCertAuthMC.mvp.presenter.AdminListRefreshPresenter;
import com.dranemex.ZLCertAuthMC.ui.adapter.AdminListAdapter;
import com.dranemex.ZLCertAuthMC.view.AdminEditPopupwindow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class AdminInfoActivity extends BaseActivity implements AdminListView {


    @BindView(R.id.tv_title_center)
    TextView tvTitleCenter;
    @BindView(R.id.image_title_right)
    ImageView imageTitleRight;
    @BindView(R.id.recyclerview_admin)
    RecyclerView recyclerviewAdmin;
    @BindView(R.id.refreshLayout)
    MyRefreshLayout mRefreshLayout;
    @BindView(R.id.image_admin_avatar)
    ImageView imageAdminAvatar;
    @BindView(R.id.tv_admin_num)
    TextView tvAdminNum;
    private AdminListAdapter adapter;

    /**
     * Built once in initData and reused for every load. Afterwards only the page entry changes, so
     * the user, company and paging values stay as they were read when the screen was first set up.
     */
    private Map<String, String> requestParams = new HashMap<>();
    /**
     * The last page confirmed by a code 1000 response rather than the last one requested, except
     * that refresh sets it to 1 before sending.
     */
    private int pageNum = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_admin_info;
    }

    @Override
    protected BasePresenter createPresenter() {
        // refresh and loadMore cast presenter to AdminListRefreshPresenter, so whatever this
        // returns must stay that type.
        return initPresenterAndEvents();
    }

    @Override
    protected void initData() {
        tvTitleCenter.setText("管理员信息");
        imageTitleRight.setImageResource(R.mipmap.icon_more);
        imageTitleRight.setVisibility(View.VISIBLE);
        setupRefreshLayout();
        // Concatenating with an empty string turns whatever getPhoneNum returns into display text.
        tvAdminNum.setText("" + UserSession.getPhoneNum());

        requestParams.put("user_id", UserSession.getUserId());
        requestParams.put("type", "1");
        requestParams.put("page_size", "10");
        requestParams.put("company_code", UserSession.getCompanyCode());
        requestParams.put("page", "" + pageNum);
        LinearLayoutManager mlayoutManager = new LinearLayoutManager(this);
        mlayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerviewAdmin.setLayoutManager(mlayoutManager);
        // The adapter starts empty; rows arrive only through onAdminList.
        adapter = new AdminListAdapter(R.layout.item_admin_delete);
        adapter.setMode(0);
        recyclerviewAdmin.setAdapter(adapter);

    }

    private void setupRefreshLayout() {
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableOverScrollBounce(false);

        mRefreshLayout.setEnableAutoLoadMore(true);
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);

        mRefreshLayout.setEnableHeaderTranslationContent(true);

        mRefreshLayout.setEnableFooterTranslationContent(true);
        mRefreshLayout.setEnablePureScrollMode(false);
        // Both callbacks post their work to the layout's message queue with no delay, so the
        // request is sent after the layout's own callback has returned.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            private void refresh() {
                // Because the reset happens before the request, a failed refresh still leaves
                // pageNum at 1, and a later load-more asks for page 2.
                pageNum = 1;
                requestParams.put("page", "" + pageNum);
                ((AdminListRefreshPresenter) presenter).loadAdminList(requestParams, mRefreshLayout);

            }

            private void loadMore() {
                // The next page is requested; pageNum advances only when it arrives, e.g. from 1
                // to 2 on the first load-more after a refresh.
                requestParams.put("page", "" + (pageNum + 1));
                ((AdminListRefreshPresenter) presenter).loadAdminList(requestParams, mRefreshLayout);

            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mRefreshLayout.getLayout().postDelayed(() -> loadMore(), 0);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mRefreshLayout.getLayout().postDelayed(() -> refresh(), 0);
            }


        });
    }


    @Override
    public void onAdminList(GetAdminListBean bean) {
        // Only code 1000 touches the adapter. Code 1033 ends the session through UserSession, and
        // any other code shows the server's message. Null or empty data empties the list on page 1 and
        // leaves it unchanged on a later page.
        if (bean.getCode() == 1000) {
            // The page is read back from the map when the answer arrives. For example, after
            // loadMore sent 2 this sets pageNum to 2. With overlapping requests it takes the page
            // sent most recently.
            pageNum = Integer.parseInt(requestParams.get("page"));
            if (bean.getData() != null && bean.getData().size() > 0) {
                if (pageNum == 1) {
                    adapter.setNewData(bean.getData());
                } else {
                    // The raw Collection cast hands the bean's list to addData without a generic
                    // type check.
                    adapter.addData((Collection) bean.getData());
                }
            } else if (pageNum == 1) {
                // An empty first page clears rows left from the previous load instead of showing
                // stale administrators.
                adapter.setNewData(new ArrayList<>());
            }
        } else if (bean.getCode() == 1033) {
            UserSession.logoutAndRedirect(this);
        } else {
            ToastUtil.getInstance().show(bean.getMsg());
        }
    }

    protected AdminListRefreshPresenter initPresenterAndEvents() {
        return new AdminListRefreshPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume reloads page 1 after the user returns from the add or delete
        // screen.
        mRefreshLayout.autoRefresh();
    }

    @OnClick({R.id.rela_back,  R.id.image_title_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rela_back:
                finish();
                break;

            case R.id.image_title_right:
                // The popup is anchored at the title-right icon. Either choice opens a separate
                // screen, and the list reloads through onResume on return.
                new AdminEditPopupwindow().setAddListener(new AdminEditPopupwindow.AddListener() {
                    @Override
                    public void add() {
                        startActivity(new Intent(AdminInfoActivity.this.context, AdminAddActivity.class));
                    }

                    @Override
                    public void delete() {
                        startActivity(new Intent(AdminInfoActivity.this.context, AdminDeleteActivity.class));
                    }
                }).Builder(context).show(imageTitleRight);

                break;


        }
    }

}
