/*
 * Two callbacks: one receives DownLoadBeans, and the other the EasyResultBean type shared by the
 * EasyResult views.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.DownLoadBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.EasyResultBean;

/**
 * 下载
 */
public interface DownloadView extends BaseView {
    void onDownloadResult(DownLoadBeans beans);

    void onEasyResultDownload(EasyResultBean data);
}
