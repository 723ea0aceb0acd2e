/*
 * Drives the certificate-picking screen. It lays out the list and fills the adapter with
 * certificates that the server lists and that also exist in the local store. When a valid
 * certificate is tapped, it opens the selection screen. The local store is read through
 * CertMethod.SDCA_getUserList, whose result arrives in a callback, so the adapter fills in after
 * queryLocalCerts returns. The alertView field keeps the last "not found" dialog so that
 * handleBackKey can dismiss it.
 */
package com.dranemex.ZLCertAuthMC.mvp.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.jalletec.sjd.mylibrary.CertInfoVO;
import com.jalletec.sjd.mylibrary.CertMethod;
import com.jalletec.sjd.mylibrary.CertResultVo;
import com.jalletec.sjd.mylibrary.SDCAMobileshieldResultCallback;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.subsciber.BaseSubscriber;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.InstalledCertBean;
import com.dranemex.ZLCertAuthMC.ui.activity.SelectCertActivity;
import com.dranemex.ZLCertAuthMC.ui.adapter.CertRvAdapter;
import com.dranemex.ZLCertAuthMC.view.RecyclerViewDivider;
import com.dranemex.ZLCertAuthMC.view.alertview.AlertView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CertSelectHelper {
    /**
     * Only queryLocalCerts sets this field. showAlert uses its own local dialog, so handleBackKey
     * never sees that one.
     */
    private AlertView alertView;
    private List<String> certNames = new ArrayList<>();

    public CertSelectHelper() {
    }

    /**
     * Uses a default vertical LinearLayoutManager and adds a divider decoration; no adapter is
     * attached here.
     */
    public void setupRecyclerView(RecyclerView recyclerView, Context activity) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerViewDivider dividerDecoration = new RecyclerViewDivider(activity, 0);
        recyclerView.addItemDecoration(dividerDecoration);
    }

    /**
     * 点击有效证书后跳转到选择证书页面
     */
    public void setItemClickListener(CertRvAdapter adapter, final Context context, final String url, final String guid, final String type, final String message, final String scanTitle) {
        // Validity is read from the adapter's own list, while the extras are read from the list
        // the listener receives; both are indexed by the same position.
        adapter.setOnItemClickListener((view, position, list) -> {
            // Taps on invalid certificates are ignored: no screen opens and the current one stays.
            if ((adapter.getCerts().get(position)).isValid()) {

                Intent intent = new Intent(context, SelectCertActivity.class);

                intent.putExtra("serialNumber", (list.get(position)).getSerial_num());
                intent.putExtra("url", url);
                intent.putExtra("guid", guid);
                intent.putExtra("type", type);
                intent.putExtra("message", message);
                intent.putExtra("scanTitle", scanTitle);
                intent.putExtra("certName", (list.get(position)).getCert_name());
                // certCN carries the download id, because queryLocalCerts matches local
                // certificates by comparing their subject CN with that id.
                intent.putExtra("certCN", (list.get(position)).getDownload_id());

                // The current screen is finished right after SelectCertActivity starts, so context
                // must be an Activity or the cast throws ClassCastException.
                context.startActivity(intent);

                ((Activity) context).finish();
            }
        });
    }

    /**
     * 显示提示框，关闭后结束当前页面
     */
    public void showAlert(String message, Context activity) {
        AlertView alertView = new AlertView(null,
                message,
                "确定",
                null,
                null,
                activity,
                AlertView.Style.Alert,
                null);
        // Any dismissal finishes the activity. This dialog stays local and is not tracked by the
        // alertView field.
        alertView.setOnDismissListener(o -> finishActivity(activity, o));
        alertView.show();
    }

    /**
     * 查询本地证书列表
     */
    public void queryLocalCerts(List<String> list, CertRvAdapter adapter, Context activity, InstalledCertBean sdcaCertListQueryBean, int certType, String serialNumber, String scanType) {
        // localCerts collects the server entries that pass the filter; localCertDns holds the
        // subject CN of each locally stored certificate.
        List<InstalledCertBean.DataBean> localCerts = new ArrayList<>();
        List<String> localCertDns = new ArrayList<>();

        // Three outcomes show the same "not found" alert: a nonzero result code, a null or empty
        // local list, and no matching server entry.
        CertMethod.SDCA_getUserList(new SDCAMobileshieldResultCallback() {
            @Override
            public void onResult(CertResultVo result) {
                if (result.getResultCode() == 0) {
                    List<CertInfoVO> localCertList = result.getCertlist();

                    if (localCertList != null && localCertList.size() > 0) {
                        for (int i = 0; i < localCertList.size(); i++) {
                            CertInfoVO RAUserCertVO = localCertList.get(i);
                            // Only the subject CN is kept; it is later compared with each server
                            // entry's download id.
                            localCertDns.add(RAUserCertVO.getSubjectCN());
                        }

                        // 为5时只保留序列号相同的证书
                        if ("5".equals(scanType)) {
                            // When scanType is "5", serialNumber must not be null because equals is
                            // called on it. getData() must not be null in either branch.
                            for (InstalledCertBean.DataBean userCertQueryInfo : sdcaCertListQueryBean.getData()) {
                                // Example: with serialNumber S1, local CNs [A] and entries (A,S1)
                                // and (A,S2), only (A,S1) is kept.
                                if (localCertDns.contains(userCertQueryInfo.getDownload_id()) && serialNumber.equals(userCertQueryInfo.getSerial_num())) {
                                    localCerts.add(userCertQueryInfo);
                                }
                            }
                        }else {
                            // Example: with local CNs [A, B] and server download ids A, C, B, the
                            // entries A and B are kept in server order.
                            for (InstalledCertBean.DataBean userCertQueryInfo : sdcaCertListQueryBean.getData()) {
                                if (localCertDns.contains(userCertQueryInfo.getDownload_id())) {
                                    localCerts.add(userCertQueryInfo);
                                }
                            }
                        }

                        if (localCerts.size() != 0) {
                            // certType is stored on the adapter before the matched certs are
                            // added.
                            adapter.setCertType(certType);
                            adapter.addCerts(localCerts);
                            adapter.notifyDataSetChanged();
                        } else {
                            // Stored in the field so that a back key press can close it through
                            // handleBackKey.
                            alertView = new AlertView(null, "本地未找到证书",
                                    "确定",
                                    null,
                                    null,
                                    activity,
                                    AlertView.Style.Alert,
                                    null);
                            alertView.show();
                        }
                    } else {
                        alertView = new AlertView(null, "本地未找到证书",
                                "确定",
                                null,
                                null,
                                activity,
                                AlertView.Style.Alert,
                                null);

                        alertView.show();
                    }
                } else {
                    // Reached when the local store query returns a nonzero result code.
                    alertView = new AlertView(null, "本地未找到证书",
                            "确定",
                            null,
                            null,
                            activity,
                            AlertView.Style.Alert,
                            null);

                    alertView.show();
                }
            }
        });
    }

    /**
     * Posts the map to the user scan endpoint and passes the raw String response to the
     * subscriber.
     */
    public void scanUser(Map<String, String> map, BaseSubscriber<String> callback) {
        EasyHttp.post("api/user/scan")
                .params(map)
                .execute(String.class)
                .subscribe(callback);
    }

    public void getCerts(Map<String, String> map, BaseSubscriber<String> callback) {
        EasyHttp.get("api/certs")
                .params(map)
                .execute(String.class)
                .subscribe(callback);
    }

    /**
     * 按下返回按钮时的处理
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        // Only the first back press counts; key repeats from a held button fall through to true.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Returns false only when it closes an open alert; every other case, including a
            // missing or hidden alert, returns true.
            if (alertView != null && alertView.isShowing()) {
                alertView.dismiss();
                return false;
            }
        }
        return true;
    }

    /**
     * The dismissed object is ignored; the context is cast to Activity and finished.
     */
    private static void finishActivity(Context activity, Object o) {
        ((Activity) activity).finish();
    }
}
