/*
 * Extends BaseView with one callback that takes a DetectionResponse.
 */
package com.dranemex.ZLCertAuthMC.mvp.callback;

import com.dranemex.ZLCertAuthMC.base.BaseView;
import com.dranemex.ZLCertAuthMC.net.beans.responsebeans.DetectionResponse;

public interface DetectionView extends BaseView {
    void onDetectionResult(DetectionResponse response);
}
