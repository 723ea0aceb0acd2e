/*
 * Replacement of RxEasyHttp's ProgressResponseCallBack (com.zhouyou.http.body), written from the app's callers:
 * upload progress of one file part.
 */
package com.zhouyou.http.body;

public interface ProgressResponseCallBack {
    void onResponseProgress(long bytesWritten, long contentLength, boolean done);
}
