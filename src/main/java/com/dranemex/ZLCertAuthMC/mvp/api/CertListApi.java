/*
 * Sets up a vertical list of installed certificates and issues two GET requests: one fetches the
 * certificate list and one updates certificates. The list setup and the network calls are
 * independent, so callers fill the adapter themselves from the response.
 */
package com.dranemex.ZLCertAuthMC.mvp.api;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.dranemex.ZLCertAuthMC.ui.adapter.InstalledCertAdapter;

import java.util.Map;

public class CertListApi {
    public CertListApi() {
    }

    public void setupCertList(Context context, RecyclerView recyclerView, InstalledCertAdapter adapter) {
        // Without a layout manager the RecyclerView shows no items; the vertical orientation
        // stacks one certificate per row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void getCertList(Map<String, String> map, BaseSubscriber<String> callback) {
        EasyHttp.get("api/cert/certList")
                .params(map)
                .execute(String.class)
                .subscribe(callback);
    }

    public void updateCerts(Map<String, String> map, BaseSubscriber<String> callback) {
        EasyHttp.get("api/updateCerts")
                .params(map)
                .execute(String.class)
                .subscribe(callback);
    }
}
