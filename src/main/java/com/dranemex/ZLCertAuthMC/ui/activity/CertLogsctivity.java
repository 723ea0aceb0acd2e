/*
 * Shows the user's installed certificates as collapsible groups, and each group expands into that
 * certificate's log entries. A pull-to-refresh resets to page 1 and rebuilds the whole group
 * inventory, while load-more advances currentPage and appends the next page's groups; if a
 * load-more response is not code 1000, the page number is rolled back. Expanding a group calls
 * onStartLoadingGroup, which starts a short background task. That task's main-thread step asks the
 * presenter for the certificate's logs, passing this activity, and the logs come back through
 * onCertLogChildExpanded. There the children are numbered and their count is recorded, and
 * bindChildView later styles each row from those numbers and counts.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.mvp.callback.CertListView;
import com.dranemex.ZLCertAuthMC.application.MyApplication;
import com.dranemex.ZLCertAuthMC.mvp.presenter.CertLogGroupPresenter;
import com.dranemex.ZLCertAuthMC.util.DateUtil;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;
import com.dranemex.ZLCertAuthMC.util.UserSession;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.MyRefreshLayout;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.api.RefreshLayout;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.listener.OnRefreshLoadMoreListener;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.CertLogChildListBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.InstalledCertBean;
import com.dranemex.ZLCertAuthMC.view.AsyncExpandableListView.CollectionView;
import com.dranemex.ZLCertAuthMC.view.AsyncExpandableListView.async.AsyncExpandableListView;
import com.dranemex.ZLCertAuthMC.view.AsyncExpandableListView.async.AsyncExpandableListViewCallbacks;
import com.dranemex.ZLCertAuthMC.view.AsyncExpandableListView.async.AsyncHeaderViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 证书日志
 * 
 */

public class CertLogsctivity extends BaseActivity implements CertListView, AsyncExpandableListViewCallbacks {

    /**
     * These views are filled in by CertLogsctivity_ViewBinding from the layout returned by
     * getLayoutId, and they are set back to null when it unbinds.
     */
    @BindView(R.id.rela_back)
    RelativeLayout back;

    @BindView(R.id.tv_title_center)
    TextView title;

    @BindView(R.id.refreshLayout)
    MyRefreshLayout mRefreshLayout;
    @BindView(R.id.asyncExpandableCollectionView)
    AsyncExpandableListView<InstalledCertBean.DataBean, CertLogChildListBeans.DataBean> mAsyncExpandableListView;

    /**
     * This is the 1-based page number sent as "page". loadFirstPage resets it to 1, loadNextPage
     * raises it before each request, and onCertListRefreshed lowers it again when the response is
     * not code 1000.
     */
    private int currentPage = 1;
    /**
     * This is sent as "page_size" for the certificate list, so pages hold up to 10 groups.
     */
    private int pageSize = 10;

    private int pendingGroupCount = 0;
    private int loadedGroupCount = 0;

    private boolean firstLoad = true;
    /**
     * Static, so it is shared by every instance of this screen. It holds the child count of the
     * most recently loaded non-empty group. bindChildView falls back to it when a group has no
     * recorded count. It starts at 4 until a group has loaded.
     */
    private static int lastChildCount = 4;
    /**
     * Child count of each loaded non-empty group, keyed by group index. bindChildView compares
     * each child's 1-based number against its own group's entry to style the last row.
     */
    private final Map<Integer, Integer> groupChildCounts = new HashMap<>();

    //实际显示的Inventory对象
    private CollectionView.Inventory<InstalledCertBean.DataBean, CertLogChildListBeans.DataBean> inventory;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_cert_logs;
    }

    /**
     * Every request method casts the inherited presenter field to CertLogGroupPresenter, so this
     * must keep returning that type or those casts will throw ClassCastException.
     */
    @Override
    protected BasePresenter createPresenter() {
        return initPresenterAndEvents();
    }

    /**
     * The inventory is created before setupRefreshLayout calls autoRefresh, because the first list
     * result is written into it. The callbacks are registered first so the list view can ask this
     * activity for group and child views.
     */
    @Override
    protected void initData() {
        title.setText("证书日志");
        mAsyncExpandableListView.setCallbacks(this);
        inventory = new CollectionView.Inventory<>();
        setupRefreshLayout();
    }


    /**
     * The binding class routes the back button's clicks here, and any other id is ignored.
     */
    @OnClick({R.id.rela_back})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.rela_back:
                finish();
                break;
            default:
                break;
        }
    }

    protected CertLogGroupPresenter initPresenterAndEvents() {
        return new CertLogGroupPresenter();
    }

    /**
     * Load-more runs only when the user pulls up, since auto load-more is off. It is still allowed
     * when the list does not fill the screen, so a short first page can be extended.
     */
    private void setupRefreshLayout() {
        mRefreshLayout.autoRefresh();
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setEnableOverScrollBounce(true);
        mRefreshLayout.setEnableOverScrollDrag(true);
        mRefreshLayout.setEnableScrollContentWhenLoaded(true);
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        mRefreshLayout.setEnableFooterFollowWhenNoMoreData(false);

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout mRefreshLayout) {
                loadNextPage();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadFirstPage();

            }
        });
    }

    /**
     * The request is posted with a zero delay onto the layout's message queue, so it runs on the
     * main thread after the current callback returns. The page and currentPage are both reset to
     * 1, and the refresh layout is passed to the presenter together with the parameters.
     */
    private void loadFirstPage() {
        mRefreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                // The owner and factory_type values are fixed and identical in both page requests.
                // page_size comes from pageSize, which gives "10".
                Map<String, String> map = new HashMap<>();
                map.put("owner", "1");
                map.put("api_token", UserSession.getApiToken());
                map.put("user_id", UserSession.getUserId());
                map.put("page", "1");
                map.put("page_size", pageSize + "");
                map.put("factory_type", "13");
                ((CertLogGroupPresenter) presenter).loadInstalledCertPage(map, mRefreshLayout);
            }
        }, 0);
    }

    /**
     * currentPage is raised before the request is built. After the first page it goes from 1 to 2,
     * so "page" is sent as "2". The request goes through refreshInstalledCerts, and unlike the
     * first page it is not given the refresh layout.
     */
    private void loadNextPage() {
        mRefreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage++;
                Map<String, String> map = new HashMap<>();
                map.put("owner", "1");
                map.put("api_token", UserSession.getApiToken());
                map.put("user_id", UserSession.getUserId());
                map.put("page", currentPage + "");
                map.put("page_size", pageSize + "");
                map.put("factory_type", "13");
                ((CertLogGroupPresenter) presenter).refreshInstalledCerts(map);
            }
        }, 0);
    }

    /**
     * Code 1000 is treated as success. The inventory is cleared and each returned item becomes
     * group i, so a page of 3 gives groups 0, 1 and 2. updateInventory then replaces everything
     * the list showed before. On any other code the old groups stay and the message is toasted.
     */
    @Override
    public void onCertListLoaded(InstalledCertBean bean) {
        if (bean.getCode() == 1000) {
            //获取列表就默认数据是ok的
            inventory.clear();
            for (int i = 0; i < bean.getData().size(); i++) {
                CollectionView.InventoryGroup managedGroup = inventory.newGroup(i);
                managedGroup.setHeaderItem(bean.getData().get(i));
            }
            mAsyncExpandableListView.updateInventory(inventory);

        } else {
            ToastUtil.getInstance().show(bean.getMsg());
        }

        // finishRefresh runs whether or not the load succeeded, so the refresh header stops either
        // way. The null check covers the field being cleared by unbind.
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
    }

    /**
     * Each new group is numbered from the inventory's current group count. With 10 groups already
     * shown, a page of 10 adds groups 10 to 19, and each one is handed to the list view on its own
     * through addGroup. An empty page adds nothing and keeps the raised page number.
     */
    @Override
    public void onCertListRefreshed(InstalledCertBean bean) {
        if (bean.getCode() == 1000) {
            //获取列表就默认数据是ok的
            for (int i = 0; i < bean.getData().size(); i++) {
                CollectionView.InventoryGroup managedGroup = inventory.newGroup(inventory.getGroupCount());
                managedGroup.setHeaderItem(bean.getData().get(i));
                mAsyncExpandableListView.addGroup(managedGroup);
            }
        } else {
            ToastUtil.getInstance().show(bean.getMsg());
            // The page counter is stepped back so the next load-more asks for the same page again.
            currentPage--;
        }

        if (mRefreshLayout != null) {
            mRefreshLayout.finishLoadMore();
        }
    }

    /**
     * The list view passes its items as Object. They are cast back to the header and child bean
     * types before the typed bind methods are called.
     */
    @Override
    public void bindCollectionHeaderView(final Context context, AsyncHeaderViewHolder view, int groupPosition,
                                         final Object groupItem) {
        bindGroupHeader(context, view, groupPosition, (InstalledCertBean.DataBean) groupItem);
    }

    @Override
    public void bindCollectionItemView(final Context context, RecyclerView.ViewHolder view, final int position,
                                       final Object childItem) {
        bindChildView(context, view, position, (CertLogChildListBeans.DataBean) childItem);
    }

    @Override
    public AsyncHeaderViewHolder newCollectionHeaderView(final Context context, int groupPosition, ViewGroup parent) {
        final View v = LayoutInflater.from(context).inflate(R.layout.item_cert_logs_group_layout, parent, false);
        // The holder keeps its group position and the list view, so header clicks and state
        // changes can be reported back to the right group.
        return new GroupViewHolder(v, groupPosition, mAsyncExpandableListView);
    }

    @Override
    public RecyclerView.ViewHolder newCollectionItemView(Context context, final int position, ViewGroup parent) {
        final View v = LayoutInflater.from(context).inflate(R.layout.item_cert_logs_child_layout, parent, false);
        return new ChildViewHolder(v);
    }

    /**
     * The tasks run on THREAD_POOL_EXECUTOR instead of AsyncTask's serial default, so groups
     * expanded one after another do not wait on each other. Passing this activity lets the
     * presenter deliver the result to onCertLogChildExpanded.
     */
    @Override
    public void onStartLoadingGroup(int groupPosition) {
        LoadGroupLogTask groupLogTask = new LoadGroupLogTask(groupPosition, mAsyncExpandableListView, (CertLogGroupPresenter) presenter, this);
        groupLogTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Handles one group's log list. Children are numbered from 1 so bindChildView can tell the
     * first row, the third row and the last row. An empty list still reaches onFinishLoadingGroup,
     * together with the "no log" text. On a non-1000 code the message is shown and the group
     * finishes loading with no children.
     */
    @Override
    public void onCertLogChildExpanded(final CertLogChildListBeans certChildListBeans, final WeakReference<AsyncExpandableListView<InstalledCertBean.DataBean, CertLogChildListBeans.DataBean>> mAsyncExpandableListViewWeakReference,
                                       final int pos) {
        if (certChildListBeans.getCode() == 1000) {
            // If the list view has been garbage collected, nothing is delivered and the group is
            // left as it was.
            if (mAsyncExpandableListViewWeakReference.get() != null) {
                // The header view of group pos is cast to LinearLayout, so the group header layout
                // root must be a LinearLayout. It is null while the header is off screen.
                LinearLayout groupView = (LinearLayout) mAsyncExpandableListViewWeakReference.get().getHeaderView(pos);
                TextView nullText = groupView == null ? null : groupView.findViewById(R.id.tv_null_log);
                if (certChildListBeans.getData().size() == 0) {
                    if (nullText != null) nullText.setVisibility(View.VISIBLE);
                } else {
                    // A group with 5 logs records 5 under its index, sets lastChildCount to 5, and
                    // numbers its children 1 to 5.
                    lastChildCount = certChildListBeans.getData().size();
                    groupChildCounts.put(pos, lastChildCount);
                    for (int i = 0; i < certChildListBeans.getData().size(); i++) {
                        certChildListBeans.getData().get(i).setNum(i + 1);
                    }
                }
                mAsyncExpandableListViewWeakReference.get().onFinishLoadingGroup(pos, certChildListBeans.getData());
            }
        } else {
            ToastUtil.getInstance().show(certChildListBeans.getMsg());
            if (mAsyncExpandableListViewWeakReference.get() != null) {
                mAsyncExpandableListViewWeakReference.get().onFinishLoadingGroup(pos, new ArrayList<CertLogChildListBeans.DataBean>());
            }
        }
    }

    /**
     * Only the list view is held weakly, while the presenter and activity are held strongly until
     * the task finishes. The nested class is static, so it holds no implicit reference to the
     * activity.
     */
    private static class LoadGroupLogTask extends AsyncTask<Void, Void, Void> {
        private final int groupIndex;
        private WeakReference<AsyncExpandableListView<InstalledCertBean.DataBean, CertLogChildListBeans.DataBean>> viewRef = null;
        private CertLogGroupPresenter presenter = null;
        private CertLogsctivity activity = null;

        public LoadGroupLogTask(int groupIndex, AsyncExpandableListView<InstalledCertBean.DataBean, CertLogChildListBeans.DataBean> v, CertLogGroupPresenter presenter, CertLogsctivity activity) {
            this.groupIndex = groupIndex;
            this.viewRef = new WeakReference<>(v);
            this.presenter = presenter;
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }


        /**
         * Runs on the main thread. It looks up the header of group groupIndex to get its progress
         * bar (null while the header is off screen) and the certificate id. The presenter receives
         * both.
         */
        protected void onPostExecute(final Void param) {
            //返回到调用onStartLoadingGroup(...)的链路中
            AsyncExpandableListView listView = ((AsyncExpandableListView) viewRef.get());
            Log.e(" ", listView.getChildCount() + "");
            View header = listView.getHeaderView(groupIndex);
            ProgressBar progressBar = header == null ? null : header.findViewById(R.id.progressBar);

            // The group's header bean provides the certificate id, which is sent as cert_id.
            InstalledCertBean.DataBean masterItem = (InstalledCertBean.DataBean) listView.getHeader(groupIndex);

            Map<String, String> map = new HashMap<>();
            map.put("user_id", UserSession.getUserId());
            map.put("cert_id", masterItem.getId() + "");
            map.put("api_token", UserSession.getApiToken());
            map.put("page", "1");
            // Integer.MAX_VALUE is sent as "2147483647", so all of the certificate's logs are
            // asked for on a single page.
            map.put("page_size", String.valueOf(Integer.MAX_VALUE));
            presenter.loadCertLogGroup(map, activity, progressBar, viewRef, groupIndex);
        }
    }

    /**
     * onGroupCollapsed runs first, so a rebound header starts from the collapsed look whatever its
     * previous state was. The validity range is shown as the two formatted dates joined by "-".
     */
    public void bindGroupHeader(final Context context, AsyncHeaderViewHolder view, int groupPosition,
                                final InstalledCertBean.DataBean groupItem) {
        final GroupViewHolder tag = (GroupViewHolder) view;
        tag.onGroupCollapsed();
        tag.getTypeIcon().setBackgroundResource(R.mipmap.mycert_list_left);
        tag.getCertNameView().setText(groupItem.getCert_name() + "");
        tag.getValidTimeView().setText(DateUtil.formatDotDate(groupItem.getBegin_time()) + "-" + DateUtil.formatDotDate(groupItem.getEnd_time()));
    }


    /**
     * Rows are styled by their 1-based number. Row 1 gets the top divider. Row 3 shows "read
     * more". The row whose number equals its group's child count gets the rounded last-row
     * background and the bottom divider. Because the child-count check runs after the row-3 check, it decides
     * the background and divider for row 3. The read-more link is set only by the row-3 check.
     */
    public void bindChildView(final Context context, RecyclerView.ViewHolder view, final int position, final CertLogChildListBeans.DataBean groupItem) {
        final ChildViewHolder tag = (ChildViewHolder) view;
        // Tapping a row opens CertLogDetailActivity for this log, with its id passed as the log_id
        // extra.
        tag.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CertLogsctivity.this, CertLogDetailActivity.class);
                intent.putExtra("log_id", groupItem.getId() + "");
                startActivity(intent);
            }
        });
        // The read-more link opens CertLogDetailListActivity for the certificate whose header sits
        // at position.
        tag.readMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CertLogsctivity.this.context, CertLogDetailListActivity.class);
                intent.putExtra("cert_id", mAsyncExpandableListView.getHeader(position).getId() + "");
                startActivity(intent);
            }
        });

        if (groupItem.getNum() == 3) {
            tag.linearBg.setBackgroundResource(R.drawable.shape_cert_log_child_last);
            tag.dividerView.setVisibility(View.VISIBLE);
            tag.readMoreView.setVisibility(View.VISIBLE);
        } else {
            tag.linearBg.setBackgroundColor(MyApplication.getInstance().getResources().getColor(R.color.white));
            tag.dividerView.setVisibility(View.GONE);
            tag.readMoreView.setVisibility(View.GONE);
        }

        if (groupItem.getNum() == 1) {
            tag.topDividerView.setVisibility(View.VISIBLE);
        } else {
            tag.topDividerView.setVisibility(View.GONE);
        }

        // Take a group of 5 children. Row 3 first gets read-more plus the last-row look, then the
        // count check sets it back to a white background with no divider, because 5 is not 3. Row
        // 5 gets the last-row look. In a group of 3, row 3 keeps both read-more and the last-row
        // look. If no count was recorded, lastChildCount is used, which is 4 before any group has
        // loaded.
        if (groupItem.getNum() >= 1) {
            Integer childCount = groupChildCounts.get(position);
            if((childCount != null ? childCount : lastChildCount)==groupItem.getNum()){
                tag.linearBg.setBackgroundResource(R.drawable.shape_cert_log_child_last);
                tag.dividerView.setVisibility(View.VISIBLE);
            }else{
                tag.linearBg.setBackgroundColor(MyApplication.getInstance().getResources().getColor(R.color.white));
                tag.dividerView.setVisibility(View.GONE);
            }
        }
        tag.nameView.setText(groupItem.getUser_name());
        // The log type codes 0 to 10 each choose a label and an icon. Any other value sets
        // neither, so a reused row keeps the text and icon it showed before.
        if (groupItem.getType() == 0) {
            tag.grantTypeView.setText("登录");
            tag.grantTypeIcon.setBackgroundResource(R.mipmap.cert_log_login);
        } else if (groupItem.getType() == 1) {
            tag.grantTypeView.setText("文件加密");
            tag.grantTypeIcon.setBackgroundResource(R.mipmap.cert_log_encrypt);
        } else if (groupItem.getType() == 2) {
            tag.grantTypeView.setText("文件解密");
            tag.grantTypeIcon.setBackgroundResource(R.mipmap.cert_log_decode);
        } else if (groupItem.getType() == 3) {
            tag.grantTypeView.setText("修改证书密码");
            tag.grantTypeIcon.setBackgroundResource(R.mipmap.cert_log_modify);
        } else if (groupItem.getType() == 4) {
            tag.grantTypeView.setText("授权");
            tag.grantTypeIcon.setBackgroundResource(R.mipmap.cert_log_authorize);
        } else if (groupItem.getType() == 5) {
            tag.grantTypeView.setText("取消授权");
            tag.grantTypeIcon.setBackgroundResource(R.mipmap.cert_log_authorize);
        } else if (groupItem.getType() == 6) {
            tag.grantTypeView.setText("修改授权");
            tag.grantTypeIcon.setBackgroundResource(R.mipmap.cert_log_authorize);
        } else if (groupItem.getType() == 7) {
            tag.grantTypeView.setText("删除证书授权");
            tag.grantTypeIcon.setBackgroundResource(R.mipmap.cert_log_authorize);
        } else if (groupItem.getType() == 8) {
            tag.grantTypeView.setText("恢复证书授权");
            tag.grantTypeIcon.setBackgroundResource(R.mipmap.cert_log_authorize);
        } else if (groupItem.getType() == 9) {
            tag.grantTypeView.setText("文件电子签名");
            tag.grantTypeIcon.setBackgroundResource(R.mipmap.cert_log_signature);
        } else if (groupItem.getType() == 10) {
            tag.grantTypeView.setText("撤销签章");
            tag.grantTypeIcon.setBackgroundResource(R.mipmap.cert_log_signature);
        }
        tag.contentView.setText(groupItem.getContent());
        // The creation time is formatted by DateUtil.formatMinute.
        tag.timeView.setText(DateUtil.formatMinute(groupItem.getCreate_time()));
    }

    /**
     * The list view drives three visual states through the listener methods: collapsed, loading
     * and expanded. Each method sets the background, progress bar, arrow, divider and dashed line
     * together, so the views cannot mix two states.
     */
    public static class GroupViewHolder extends AsyncHeaderViewHolder implements AsyncExpandableListView.OnGroupStateChangeListener {
        private ImageView typeIcon;
        private TextView certNameView;
        private TextView validTimeView;
        private ProgressBar progressBar;
        private ImageView arrowIcon;
        private View dashLine;
        private View dividerView;
        private TextView nullLogView;

        private LinearLayout container;

        public ImageView getTypeIcon() {
            return typeIcon;
        }

        public TextView getCertNameView() {
            return certNameView;
        }

        public TextView getValidTimeView() {
            return validTimeView;
        }

        /**
         * Each view is looked up once here by its id, so the header layout must contain all of
         * them or the state methods will hit a NullPointerException. The arrow starts out pointing
         * down.
         */
        public GroupViewHolder(View containerView, int groupPosition, AsyncExpandableListView parent) {
            super(containerView, groupPosition, parent);
            this.container = containerView.findViewById(R.id.linear_bg);
            this.typeIcon = containerView.findViewById(R.id.imgv_type);
            this.certNameView = containerView.findViewById(R.id.tv_cert_name);
            this.validTimeView = containerView.findViewById(R.id.tv_valid_time);
            this.progressBar = containerView.findViewById(R.id.progressBar);
            this.arrowIcon = containerView.findViewById(R.id.imgv_arrow);
            this.dashLine = containerView.findViewById(R.id.view_dash_line);
            this.nullLogView = containerView.findViewById(R.id.tv_null_log);
            this.dividerView = containerView.findViewById(R.id.view);
            arrowIcon.setBackgroundResource(R.mipmap.arrow_down);
        }

        /**
         * The collapsed state hides the "no log" text that onCertLogChildExpanded may have shown.
         */
        @Override
        public void onGroupCollapsed() {
            container.setBackgroundResource(R.drawable.shape_cert_log_group);
            progressBar.setVisibility(View.GONE);
            arrowIcon.setVisibility(View.VISIBLE);
            arrowIcon.setBackgroundResource(R.mipmap.arrow_down);
            dividerView.setVisibility(View.VISIBLE);
            dashLine.setVisibility(View.GONE);
            nullLogView.setVisibility(View.GONE);

        }

        @Override
        public void onGroupExpanded() {
            container.setBackgroundResource(R.drawable.shape_cert_log_group_pand);
            progressBar.setVisibility(View.GONE);
            arrowIcon.setVisibility(View.VISIBLE);
            arrowIcon.setBackgroundResource(R.mipmap.arrow_up);
            dividerView.setVisibility(View.GONE);
            dashLine.setVisibility(View.VISIBLE);

        }

        @Override
        public void onGroupStartExpending() {
            container.setBackgroundResource(R.drawable.shape_cert_log_group);
            progressBar.setVisibility(View.VISIBLE);
            arrowIcon.setVisibility(View.INVISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            dashLine.setVisibility(View.GONE);
            nullLogView.setVisibility(View.GONE);
        }

        @Override
        public void onItemClick(View v) {
            super.onItemClick(v);
        }
    }


    /**
     * The child views are looked up once per holder. bindChildView sets all of them on every bind,
     * so the child layout must contain each id.
     */
    public static class ChildViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout linearBg;
        private TextView timeView;
        private TextView nameView;
        private ImageView grantTypeIcon;
        private TextView grantTypeView;
        private TextView contentView;
        private TextView readMoreView;

        private View dividerView;
        private View topDividerView;

        public ChildViewHolder(final View itemView) {
            super(itemView);
            this.linearBg = itemView.findViewById(R.id.linear_bg);
            this.timeView = itemView.findViewById(R.id.tv_time);
            this.nameView = itemView.findViewById(R.id.tv_name);
            this.grantTypeIcon = itemView.findViewById(R.id.imgv_grant_type);
            this.grantTypeView = itemView.findViewById(R.id.tv_grant_type);
            this.contentView = itemView.findViewById(R.id.tv_content);
            this.readMoreView = itemView.findViewById(R.id.tv_read_more);

            this.dividerView = itemView.findViewById(R.id.view);
            this.topDividerView = itemView.findViewById(R.id.view_top);

        }
    }
}
