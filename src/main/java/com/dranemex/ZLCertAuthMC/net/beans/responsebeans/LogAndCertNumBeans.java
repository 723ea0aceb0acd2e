package com.dranemex.ZLCertAuthMC.net.beans.responsebeans;

public class LogAndCertNumBeans {
    private transient int code;
    private transient String msg;
    private transient DataBean data;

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
        private transient int certnum;
        private transient int lognum;

        public int getCertnum() {
            return certnum;
        }

        public int getLognum() {
            return lognum;
        }

    }

}
