/*
 * Models a reply with code, msg and one DataBean holding two int counts, certnum and lognum.
 */
package com.dranemex.ZLCertAuthMC.net.beans.responsebeans;

public class LogAndCertNumBeans {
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
        /**
         * An int defaults to 0, so a missing count reads the same as a real zero.
         */
        private int certnum;
        private int lognum;

        public int getCertnum() {
            return certnum;
        }

        public int getLognum() {
            return lognum;
        }

    }

}
