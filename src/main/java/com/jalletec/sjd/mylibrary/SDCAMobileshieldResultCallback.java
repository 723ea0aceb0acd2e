/*
 * Single-method callback that CertMethod stores or invokes to deliver a CertResultVo.
 */
package com.jalletec.sjd.mylibrary;

public interface SDCAMobileshieldResultCallback {
     void onResult(CertResultVo resultVo);
}
