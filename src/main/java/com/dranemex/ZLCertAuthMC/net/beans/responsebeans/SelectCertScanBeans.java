package com.dranemex.ZLCertAuthMC.net.beans.responsebeans;

public class SelectCertScanBeans {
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
        private transient int certType;
        private transient String type;
        private transient String message;
        private transient String title;

        public int getCertType() {
            return certType;
        }

        public String getType() {
            return type;
        }

        public String getMessage() {
            return message;
        }

        public String getTitle() {
            return title;
        }

    }

}
