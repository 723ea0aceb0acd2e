package com.dranemex.ZLCertAuthMC.net.beans.responsebeans;

import java.util.List;

public class CertLogChildListBeans {
    private transient int code;
    private transient String msg;
    private transient List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private transient int id;
        private transient int type;
        private transient String content;
        private transient long create_time;
        private transient String user_name;
        private transient String cert_title;
        private transient int num;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public long getCreate_time() {
            return create_time;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getCert_title() {
            return cert_title;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

    }

}
