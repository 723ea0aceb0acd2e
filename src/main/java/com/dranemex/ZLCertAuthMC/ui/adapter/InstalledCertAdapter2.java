/*
 * Binds each installed-certificate record to a row showing its name, whether it has expired, its
 * date range, and whether it is installed on this device. The installed check looks up the
 * record's download id in a list of local subject names. That list is held by reference, so after
 * changing it the caller must refresh the adapter to redraw the rows.
 */
package com.dranemex.ZLCertAuthMC.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dranemex.ZLCertAuthMC.R;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.InstalledCertBean;
import com.dranemex.ZLCertAuthMC.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的证书 - 已安装列表（行布局与 CertStatusAdapter 相同：item_my_cert_list）。
 * 证书的 download_id 即本机证书的主题 CN，在本机证书列表里的显示“已安装”，否则“未安装”。
 */
public class InstalledCertAdapter2 extends BaseQuickAdapter<InstalledCertBean.DataBean, BaseViewHolder> {

    /**
     * Starts empty so convert works before bindLocalCertList is called, and in that case every row
     * shows the not-installed label.
     */
    private List<String> localCertList = new ArrayList<>();

    public InstalledCertAdapter2(int layoutResId) {
        super(layoutResId);
    }

    /**
     * 本机证书的主题 CN 列表；保留传入的引用，之后的绑定按它的最新内容判断
     */
    public void bindLocalCertList(List<String> localCertList) {
        this.localCertList = localCertList != null ? localCertList : new ArrayList<>();
    }

    @Override
    protected void convert(BaseViewHolder helper, InstalledCertBean.DataBean item) {
        TextView companyName = helper.getView(R.id.tv_company_name);
        TextView certValidity = helper.getView(R.id.tv_cert_validity);
        TextView certDate = helper.getView(R.id.tv_cert_date);
        TextView certInfo = helper.getView(R.id.tv_cert_info);

        companyName.setText(item.getCert_name() != null ? item.getCert_name() : "");
        // end_time 为毫秒时间戳
        certValidity.setText(item.getEnd_time() < System.currentTimeMillis() ? "已过期" : "有效");
        // Both ends use the dotted date pattern, so the text reads like 2020.01.01-2021.01.01.
        certDate.setText(DateUtil.formatDotDate(item.getBegin_time()) + "-" + DateUtil.formatDotDate(item.getEnd_time()));
        // The match uses equals on whole strings, so the id must equal a listed name exactly,
        // including case.
        certInfo.setText(localCertList.contains(item.getDownload_id()) ? "已安装" : "未安装");
    }
}
