package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.DealMessageBeans;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.MessageDetailsBeans;

/**
 * 消息详情
 */
public interface MessageDetailView extends BaseView {
    //消息详情
    void onMessageDetails(MessageDetailsBeans data);

    //处理消息
    void onDealMessage(DealMessageBeans data);
}
