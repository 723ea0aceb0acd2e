package com.dranemex.ZLCertAuthMC.api;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.e.a_2;

import java.util.Map;

/**
 * Holds no state. Each method either configures the given list or subscribes the given callback
 * with the given parameters.
 */
public class CertListPresenter {

    /**
     * 配置 RecyclerView
     */
    public void setupList(Context context, RecyclerView recyclerView, com.chad.library.a.a.a_2 adapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.b(LinearLayoutManager.VERTICAL); // 垂直排列
        // The layout manager is set before the adapter, because a RecyclerView without a layout
        // manager cannot lay out its items.
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 发起请求获取证书列表
     */
    public void fetchCerts(Map<String, String> params, a_2<String> callback) {
        EasyHttp.b("api/certs")
                .a(params)
                .a(String.class)
                .subscribe(callback);
    }

    /**
     * 发起请求获取订单列表
     */
    public void fetchOrderList(Map<String, String> params, a_2<String> callback) {
        EasyHttp.b("api/cert/getOrderList")
                .a(params)
                .a(String.class)
                .subscribe(callback);
    }
}
