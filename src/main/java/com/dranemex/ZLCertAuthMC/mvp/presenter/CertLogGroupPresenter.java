/*
 * Presenter for an expandable list of installed certificates whose groups load their log entries
 * on demand, all through CertsLogsApi. loadInstalledCertPage stores the refresh layout, fetches
 * certificates and finishes the refresh. refreshInstalledCerts finishes load-more on that stored
 * layout and reports through onCertListRefreshed, so it needs loadInstalledCertPage to have run
 * first. loadCertLogGroup fetches one group's logs and, on failure, closes that group itself
 * through the list reference. Each reply is a JSON String parsed with Gson into InstalledCertBean
 * or CertLogChildListBeans.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.mvp.api.CertsLogsApi;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.base.BaseActivity;
import com.dranemex.ZLCertAuthMC.mvp.callback.CertListView;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.MyRefreshLayout;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.CertLogChildListBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.InstalledCertBean;
import com.dranemex.ZLCertAuthMC.view.AsyncExpandableListView.async.AsyncExpandableListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CertLogGroupPresenter extends BasePresenter<CertListView> {

    /**
     * Set only by loadInstalledCertPage and read by both callbacks of refreshInstalledCerts. It
     * stays null until that method has been called once.
     */
    private MyRefreshLayout myRefreshLayout;
    private CertsLogsApi model = new CertsLogsApi();

    public void refreshInstalledCerts(Map<String, String> maps) {
        model.getCerts(maps, new BaseSubscriber() {
            @Override
            public void onError(ApiException e) {
                if (getView() != null) {
                    myRefreshLayout.finishLoadMore();
                }
            }

            public void onResult(String string) {
                // finishLoadMore runs before the view check, so the footer stops even with no view
                // attached. The error path above stops it only while a view is attached.
                myRefreshLayout.finishLoadMore();
                if (getView() != null) {
                    getView().onCertListRefreshed(new Gson().fromJson(string, InstalledCertBean.class));
                }
            }

            @Override
            public void onNext(Object o) {
                onResult((String) o);
            }
        });
    }

    /**
     * These two fields are overwritten by every loadCertLogGroup call.
     */
    private WeakReference<AsyncExpandableListView<InstalledCertBean.DataBean, CertLogChildListBeans.DataBean>> listRef;
    private int position;

    /**
     * listRef is held weakly, so the list may be gone when the reply arrives. The error path
     * checks get() itself, and the success path passes the reference on to the view.
     */
    public void loadCertLogGroup(Map<String, String> maps, BaseActivity baseActivity, ProgressBar progressBar, WeakReference<AsyncExpandableListView<InstalledCertBean.DataBean, CertLogChildListBeans.DataBean>> listRef, int groupPosition) {
        this.listRef = listRef;
        this.position = groupPosition;
        model.getLogs(maps, new BaseSubscriber() {

            // Never filled. The error path passes it to onFinishLoadingGroup, so a failed group
            // finishes with zero child rows.
            List<CertLogChildListBeans.DataBean> children = new ArrayList<>();

            @Override
            public void onError(ApiException e) {
                if (getView() != null) {
                    // Hides this call's own bar, if its header was on screen. progressBar, listRef
                    // and groupPosition are this call's own parameters.
                    if (progressBar != null) progressBar.setVisibility(View.GONE);
                    // When the list has been collected, everything below is skipped, including the
                    // empty-log label and finishing the group.
                    if (listRef.get() != null) {
                        // The header view of group groupPosition is cast to LinearLayout; any other view
                        // type throws ClassCastException.
                        LinearLayout linearLayout = (LinearLayout)
                                listRef.get().getHeaderView(groupPosition);
                        if (linearLayout != null) {
                            ((TextView) linearLayout.findViewById(R.id.tv_null_log)).setVisibility(View.VISIBLE);
                        }
                        listRef.get().onFinishLoadingGroup(groupPosition, children);
                    }
                }
            }

            public void onResult(String string) {
                super.onNext(string);
                // On success the bar is hidden whether or not a view is attached, unlike the error
                // path. Finishing the group is left to onCertLogChildExpanded, which receives the
                // parsed logs with listRef and groupPosition.
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                if (getView() != null) {
                    getView().onCertLogChildExpanded(
                            new Gson().fromJson(string, CertLogChildListBeans.class)
                            , listRef, groupPosition);
                }
            }

            @Override
            public void onNext(Object o) {
                onResult((String) o);
            }
        });
    }


    /**
     * Must run before refreshInstalledCerts, since only this method stores the layout that method
     * uses. Its own callbacks use the parameter directly.
     */
    public void loadInstalledCertPage(Map<String, String> maps, MyRefreshLayout refreshLayout) {
        this.myRefreshLayout = refreshLayout;
        model.getCerts(maps, new BaseSubscriber() {
            @Override
            public void onError(ApiException e) {
                if (getView() != null) {
                    refreshLayout.finishRefresh();
                }
            }

            public void onResult(String string) {
                // The refresh stops before parsing and before the view check, so the header
                // settles even with no view attached.
                refreshLayout.finishRefresh();
                if (getView() != null) {
                    getView().onCertListLoaded(new Gson().fromJson(string, InstalledCertBean.class));
                }
            }

            @Override
            public void onNext(Object o) {
                onResult((String) o);
            }
        });
    }

}
