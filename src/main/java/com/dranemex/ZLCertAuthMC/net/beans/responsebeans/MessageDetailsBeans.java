package com.dranemex.ZLCertAuthMC.net.beans.responsebeans;

public class MessageDetailsBeans {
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
        private transient int id;
        private transient String title;
        private transient int type;
        private transient String content;
        private transient long create_time;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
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

    }

}
