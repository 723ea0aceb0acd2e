/*
 * One callback delivers a GetComListBean; ComListSimpleView takes the same type under another
 * name.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.GetComListBean;

public interface ComListView extends BaseView {
    void onComListLoaded(GetComListBean data);
}
