package com.dranemex.ZLCertAuthMC.net.beans.responsebeans;

public class DownLoadBeans {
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
        private transient String cert_sign;
        private transient String cert_enc;
        private transient String cert_enc_key;
        private transient String cert_id;

        public String getCert_sign() {
            return cert_sign;
        }

        public String getCert_enc() {
            return cert_enc;
        }

        public String getCert_enc_key() {
            return cert_enc_key;
        }

        public String getCert_id() {
            return cert_id;
        }

    }

}
