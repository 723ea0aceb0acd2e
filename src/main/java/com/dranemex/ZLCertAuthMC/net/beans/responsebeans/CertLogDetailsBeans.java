package com.dranemex.ZLCertAuthMC.net.beans.responsebeans;

public class CertLogDetailsBeans {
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
        private transient String cert_title;
        private transient int cert_type;
        private transient String content;
        private transient long create_time;
        private transient int result;
        private transient int type;

        public String getCert_title() {
            return cert_title;
        }

        public int getCert_type() {
            return cert_type;
        }

        public String getContent() {
            return content;
        }

        public long getCreate_time() {
            return create_time;
        }

        public int getResult() {
            return result;
        }

        public int getType() {
            return type;
        }

    }

}
