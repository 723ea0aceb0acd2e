/*
 * Shows the user's messages in a list inside a scroll view, with pull-to-refresh and load-more
 * driven by MyRefreshLayout. A refresh requests page 1 through loadMessagesRefreshing, and
 * onMessagesResult replaces the list. Load-more requests the next page through loadMessages, and
 * onMessagesRefreshed appends it. currentPage, pageSize and refreshMode are shared between the two
 * paths. Returning to the screen reloads from page 1 with enough rows to cover every page already
 * loaded, and the tracked scroll offset is reapplied so the view keeps its place.
 */
package com.dranemex.ZLCertAuthMC.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.mvp.callback.MessageListView;
import com.dranemex.ZLCertAuthMC.mvp.presenter.MessageListPresenter;
import com.dranemex.ZLCertAuthMC.util.ToastUtil;
import com.dranemex.ZLCertAuthMC.util.UserSession;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.MyRefreshLayout;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.api.RefreshLayout;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.listener.OnRefreshLoadMoreListener;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.MessagesBeans;
import com.dranemex.ZLCertAuthMC.ui.adapter.MessageAdapter;
import com.dranemex.ZLCertAuthMC.view.MeasureListView;
import com.dranemex.ZLCertAuthMC.view.MyScrollView;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息通知列表
 */
public class MessageActivity extends BaseActivity implements AdapterView.OnItemClickListener,MessageListView {
    @BindView(R.id.rela_back)
    RelativeLayout back;
    @BindView(R.id.tv_title_center)
    TextView title;
    @BindView(R.id.refreshLayout)
    MyRefreshLayout mRefreshLayout;
    private MessageAdapter messageAdapter;
    @BindView(R.id.myScrollView)
    MyScrollView myScrollView;
    @BindView(R.id.measureListView)
    MeasureListView measureListView;
    /**
     * Lets the first resume hand loading to the refresh layout while later resumes reload
     * directly.
     */
    private boolean isFirstResume=true;
    /**
     * Next page for load-more, where 1 means no extra page is loaded yet; it advances only on
     * non-empty load-more replies.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    /**
     * 2 marks a pull-to-refresh, which resets currentPage to 1 on success; 1 marks the reload on a
     * later resume, which keeps currentPage.
     */
    private int refreshMode = 1;
    /**
     * Last offsets reported by the scroll view, reapplied after each refresh result.
     */
    private int scrollY = 0;
    private int scrollX = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected BasePresenter createPresenter() {
        return initPresenterAndEvents();
    }

    @Override
    protected void initData() {
        title.setText("消息通知");
        setupRefreshLayout();
        measureListView.setOnItemClickListener(this);
        myScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {

            @Override

            public void onScroll(int x, int y) {
                scrollX = x;
                scrollY = y;

            }

        });

    }

    protected MessageListPresenter initPresenterAndEvents() {
        return new MessageListPresenter();
    }

    /**
     * 点击消息打开消息详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, MessageDetailsActivity.class);
        // position indexes the adapter's current items, and the id is sent as a string extra.
        intent.putExtra("msg_id", "" + messageAdapter.getItems().get(position).getId());
        startActivity(intent);
    }

    /**
     * 刷新返回的消息数据
     */
    @Override
    public void onMessagesResult(MessagesBeans messagesBeans) {
        android.util.Log.d("MessageActivity", messagesBeans.getCode() + "");
        if (messagesBeans.getCode() == 1000) {
            // The adapter is created on the first successful reply and refilled after that;
            // setAdapter is still called each time.
            if (messageAdapter == null) {
                messageAdapter = new MessageAdapter(context, messagesBeans.getData());
            } else {
                messageAdapter.setItems(messagesBeans.getData());
            }
            measureListView.setAdapter(messageAdapter);
            // Restores the offset recorded before the reload, so refreshing or returning to the
            // screen does not jump back to the top.
            myScrollView.scrollTo(scrollX, scrollY);
            if (refreshMode == 2) {
                currentPage = 1;
            }
        } else {
            ToastUtil.getInstance().show(messagesBeans.getMsg());
        }
        // The refresh is finished on success and failure alike, so an error also ends the refresh
        // state.
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
    }

    /**
     * 从第一页重新加载指定条数的数据
     */
    private void loadMessages(int pageSize) {
        // A 0 ms post runs the request from the layout's message queue after the current callback
        // returns. The parameter, not the field, sets page_size, which lets onResume ask for
        // several pages in one request.
        mRefreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", UserSession.getUserId());
                params.put("api_token", UserSession.getApiToken());
                params.put("page", "1");
                params.put("page_size", "" + pageSize);
                ((MessageListPresenter) presenter).loadMessagesRefreshing(params, mRefreshLayout);
            }
        }, 0);
    }

    /**
     * 加载更多返回的消息数据
     */
    @Override
    public void onMessagesRefreshed(MessagesBeans messagesBeans) {
        if (messagesBeans.getCode() == 1000) {
            // Example: after a refresh currentPage is 1, and loadMoreMessages moves it to 2 before
            // sending, so this reply is appended and currentPage becomes 3. An empty page leaves
            // it at 2, so the next load-more asks for page 2 again.
            if (currentPage != 1) {
                if (messageAdapter != null) {
                    messageAdapter.addItems(messagesBeans.getData());
                }
            }

            if (messagesBeans.getData().size() > 0) {
                currentPage++;
            }
        } else {
            ToastUtil.getInstance().show(messagesBeans.getMsg());
        }
        if (mRefreshLayout != null) {
            // Load-more is finished on both outcomes, as finishRefresh is for refreshes.
            mRefreshLayout.finishLoadMore();
        }
    }

    /**
     * 下拉刷新与上拉加载设置
     */
    private void setupRefreshLayout() {
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setEnableOverScrollDrag(true);
        mRefreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        mRefreshLayout.setEnableScrollContentWhenRefreshed(true);
        mRefreshLayout.setEnableHeaderTranslationContent(true);
        mRefreshLayout.setEnableNestedScrolling(false);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadMoreMessages();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Mode 2 makes onMessagesResult reset currentPage, so load-more starts again after
                // page 1; the request uses the field pageSize of 10.
                refreshMode = 2;
                loadMessages(pageSize);
            }
        });
    }
    /*
    加载更多数据
     */
    private void loadMoreMessages() {
        mRefreshLayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", UserSession.getUserId());
                params.put("api_token", UserSession.getApiToken());
                // The assignment inside the expression moves currentPage from 1 to 2 before
                // sending, so the first load-more after a refresh asks for page 2, not page 1
                // again.
                params.put("page", (currentPage == 1 ? currentPage = 2 : currentPage) + "");
                params.put("page_size", pageSize + "");
                ((MessageListPresenter) presenter).loadMessages(params);
            }
        }, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstResume){
            // The first resume starts the layout's auto refresh instead of calling loadMessages
            // itself.
            mRefreshLayout.autoRefresh();
            isFirstResume = false;
        }else {
            refreshMode = 1;
            // Covers the pages already shown: with currentPage 3 (pages 1 and 2 loaded) and
            // pageSize 10 this asks for 20 rows from page 1; with currentPage 1 it asks for 10.
            int num  = (currentPage==1? currentPage : currentPage-1) * pageSize;
            loadMessages(num);
        }

    }

    @OnClick(R.id.rela_back)
    public void onViewClick(View view) {
        if (view.getId() == R.id.rela_back) {
            finish();
        }
    }
}
