/*
 * Three callbacks feed the message screen: the messages as MessagesBeans, installed certificates
 * as InstalledCertBean, and a LogAndCertNumBeans.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.InstalledCertBean;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.LogAndCertNumBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.MessagesBeans;

/**
 * 消息中心
 */
public interface MessagesView extends BaseView {
    void onMessagesLoaded(MessagesBeans beans);

    void onMessagesCertLoaded(InstalledCertBean data);

    void onLogAndCertNum(LogAndCertNumBeans data);
}
