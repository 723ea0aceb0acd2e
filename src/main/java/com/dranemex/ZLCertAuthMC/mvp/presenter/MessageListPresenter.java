/*
 * Loads the message list in two modes that share one MyRefreshLayout. loadMessagesRefreshing
 * stores the layout, reports the reply through onMessagesResult and then ends the refresh.
 * loadMessages reports through onMessagesRefreshed and ends load-more on the stored layout.
 * loadMessagesRefreshing must therefore have run at least once before a loadMessages reply
 * arrives, or the callback reads a null field.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import com.google.gson.Gson;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.zhouyou.http.exception.ApiException;
import com.dranemex.ZLCertAuthMC.mvp.api.MessageListApi;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.MessageListView;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.MyRefreshLayout;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.MessagesBeans;

import java.util.Map;

public class MessageListPresenter extends BasePresenter<MessageListView> {
    private MessageListApi model = new MessageListApi();

    // set by loadMessagesRefreshing and reused by loadMessages
    private MyRefreshLayout refreshLayout;

    /**
     * The field is read when the reply arrives, not when this call is made. A later
     * loadMessagesRefreshing with a different layout therefore changes which layout this call
     * finishes.
     */
    public void loadMessages(Map<String,String> map){
        model.getMessageList(map, new BaseSubscriber() {
            @Override
            public void onError(ApiException e) {
                // On error, finishLoadMore runs only while a view is attached. On success it runs
                // whether or not a view is attached.
                if (getView()!=null){
                    refreshLayout.finishLoadMore();
                }
            }

            public void handleSuccess(String result) {
                super.onNext(result);
                if (getView()!=null){
                    MessagesBeans messagesBeans = new Gson().fromJson(result, MessagesBeans.class);
                    getView().onMessagesRefreshed(messagesBeans);
                }

                // This runs after the view callback, so the view already has the data when
                // load-more ends.
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onNext(Object o) {
                handleSuccess((String) o);
            }
        });
    }

    public void loadMessagesRefreshing(Map<String,String> map, MyRefreshLayout refreshLayout){
        // The layout is stored before the request is sent, so any loadMessages reply arriving
        // afterwards finds a layout.
        this.refreshLayout=refreshLayout;
        model.getMessageList(map, new BaseSubscriber() {
            @Override
            public void onError(ApiException e) {
                if (getView()!=null){
                    // Here refreshLayout is the parameter, which hides the field. The layout
                    // passed to this call is finished even if the field is changed later.
                    refreshLayout.finishRefresh();
                }
            }

            public void handleSuccess(String result) {
                super.onNext(result);
                if (getView()!=null){
                    MessagesBeans messagesBeans = new Gson().fromJson(result, MessagesBeans.class);
                    getView().onMessagesResult(messagesBeans);
                }

                refreshLayout.finishRefresh();
            }

            @Override
            public void onNext(Object o) {
                handleSuccess((String) o);
            }
        });
    }
}
