/*
 * Read-only reply to an avatar upload: a status code, a message and a data object whose single
 * field avatar1 is read through getAvatar1. Callers must check getData for null first.
 */
package com.dranemex.ZLCertAuthMC.net.beans.responsebeans;

public class UploadHeaderBeans {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String avatar1;

        public String getAvatar1() {
            return avatar1;
        }

    }

}
