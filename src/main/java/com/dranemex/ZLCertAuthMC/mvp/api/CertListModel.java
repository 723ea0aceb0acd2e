/*
 * Configures a vertical list and sends two GET requests for certificate data. setupList gives a
 * RecyclerView a vertical LinearLayoutManager and the given adapter. fetchCerts and fetchOrderList
 * send the caller's params and pass the unparsed string reply to the caller's subscriber. The
 * class keeps no state between calls.
 */
package com.dranemex.ZLCertAuthMC.mvp.api;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.subsciber.BaseSubscriber;

import java.util.Map;

public class CertListModel {

    /**
     * 配置 RecyclerView
     */
    public void setupList(Context context, RecyclerView recyclerView, com.chad.library.adapter.base.BaseQuickAdapter adapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL); // 垂直排列
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 发起请求获取证书列表
     */
    public void fetchCerts(Map<String, String> params, BaseSubscriber<String> callback) {
        // The path is relative, so it resolves against the base URL that EasyHttp was set up with,
        // and the reply reaches the subscriber as a raw String.
        EasyHttp.get("api/certs")
                .params(params)
                .execute(String.class)
                .subscribe(callback);
    }

    /**
     * 发起请求获取订单列表
     */
    public void fetchOrderList(Map<String, String> params, BaseSubscriber<String> callback) {
        EasyHttp.get("api/cert/getOrderList")
                .params(params)
                .execute(String.class)
                .subscribe(callback);
    }
}
