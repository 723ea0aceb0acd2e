package com.dranemex.ZLCertAuthMC.net.beans.responsebeans;

import java.util.List;

public class MessagesBeans {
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
        private transient String title;
        private transient int type;
        private transient long create_time;
        private transient int deal;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public long getCreate_time() {
            return create_time;
        }

        public int getDeal() {
            return deal;
        }

    }

}
