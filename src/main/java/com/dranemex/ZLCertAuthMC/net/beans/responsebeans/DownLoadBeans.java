/*
 * Models a reply with code, msg and one DataBean of four strings: cert_sign, cert_enc,
 * cert_enc_key and cert_id. Nothing in the class writes the fields, so every value comes from
 * whatever fills the object.
 */
package com.dranemex.ZLCertAuthMC.net.beans.responsebeans;

public class DownLoadBeans {
    private int code;
    private String msg;
    /**
     * null until filled; check it before reading.
     */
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
        private String cert_sign;
        private String cert_enc;
        private String cert_enc_key;
        private String cert_id;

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
