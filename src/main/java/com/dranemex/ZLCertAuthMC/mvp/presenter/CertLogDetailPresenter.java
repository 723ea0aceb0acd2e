/*
 * Fetches a single log entry through LogApi.getLog and delivers it to CertLogDetailsView. onNext
 * casts the reply to String and hands it to onResult. onResult calls the parent onNext and then,
 * only while a view is attached, parses the JSON with Gson into CertLogDetailsBeans.
 */
package com.dranemex.ZLCertAuthMC.mvp.presenter;

import com.google.gson.Gson;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.dranemex.ZLCertAuthMC.mvp.api.LogApi;
import com.dranemex.ZLCertAuthMC.base.BasePresenter;
import com.dranemex.ZLCertAuthMC.mvp.callback.CertLogDetailsView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.CertLogDetailsBeans;

import java.util.Map;

/**
 * Loads one log entry's details and passes the parsed bean to CertLogDetailsView.
 */
public class CertLogDetailPresenter extends BasePresenter<CertLogDetailsView> {
    private LogApi model = new LogApi();

    public void loadCertLogDetails(Map<String, String> maps) {
        model.getLog(maps, new BaseSubscriber() {
            @Override
            public void onError(ApiException e) {
                // Errors are only printed; the view is not told.
                e.printStackTrace();
            }

            public void onResult(String string) {
                super.onNext(string);
                // With no view attached, the reply is dropped without being parsed.
                if (getView() != null) {
                    getView().onCertLogDetailsLoaded(new Gson().fromJson(string, CertLogDetailsBeans.class));
                }
            }

            @Override
            public void onNext(Object o) {
                onResult((String) o);
            }
        });
    }
}
