/*
 * Models a reply with a code, a msg and a single DataBean rather than a list, giving one record's
 * cert_title, content, create_time and three int codes: cert_type, result and type. No field has a
 * setter.
 */
package com.dranemex.ZLCertAuthMC.net.beans.responsebeans;

public class CertLogDetailsBeans {
    private int code;
    private String msg;
    /**
     * data is a single object that is null until filled, so check it before reading.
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
        private String cert_title;
        private int cert_type;
        private String content;
        private long create_time;
        private int result;
        private int type;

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
