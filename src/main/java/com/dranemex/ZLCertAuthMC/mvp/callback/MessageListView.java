/*
 * Two callbacks take MessagesBeans, one for the first load and one for a refresh.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.MessagesBeans;

public interface MessageListView extends BaseView {
    void onMessagesResult(MessagesBeans data);

    void onMessagesRefreshed(MessagesBeans data);
}
