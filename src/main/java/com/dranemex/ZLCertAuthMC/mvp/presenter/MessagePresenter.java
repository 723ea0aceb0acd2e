/*
 * Fetches data for a message detail screen. fetchDealMessages sends a request through
 * MessageApi.dealMessage and reports DealMessageBeans, and fetchMessageDetails loads
 * MessageDetailsBeans through getMessages. Both forward the caller's map unchanged, parse the JSON
 * reply with Gson, and call MessageDetailView only while it is attached. Failures only print a
 * stack trace, and no progress dialog is shown.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import com.google.gson.Gson;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.zhouyou.http.exception.ApiException;
import com.dranemex.ZLCertAuthMC.mvp.api.MessageApi;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.MessageDetailView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.DealMessageBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.MessageDetailsBeans;

import java.util.Map;

public class MessagePresenter extends BasePresenter<MessageDetailView> {
    private MessageApi model = new MessageApi();

    /**
     * The parsed DealMessageBeans goes to onDealMessage. On failure the view hears nothing.
     */
    public void fetchDealMessages(Map<String,String> map){
        model.dealMessage(map,new BaseSubscriber() {
            @Override
            public void onError(ApiException e) {
                e.printStackTrace();
            }

            public void handleSuccess(String result) {
                super.onNext(result);
                if (getView()!=null){
                    DealMessageBeans dealMessageBeans = new Gson().fromJson(result, DealMessageBeans.class);
                    getView().onDealMessage(dealMessageBeans);
                }

            }

            @Override
            public void onNext(Object o) {
                handleSuccess((String) o);
            }
        });
    }

    /**
     * The map is passed through unchanged, and the parsed reply reaches onMessageDetails only
     * while a view is attached.
     */
    public void fetchMessageDetails(Map<String,String> map){
        model.getMessages(map,new BaseSubscriber() {
            @Override
            public void onError(ApiException e) {
                e.printStackTrace();
            }

            public void handleSuccess(String result) {
                super.onNext(result);
                if (getView()!=null){
                    MessageDetailsBeans messageDetailsBeans = new Gson().fromJson(result, MessageDetailsBeans.class);
                    getView().onMessageDetails(messageDetailsBeans);
                }

            }

            @Override
            public void onNext(Object o) {
                handleSuccess((String) o);
            }
        });
    }
}
