/*
 * Models a reply with code, msg and one DataBean message record: id, title, type, content and
 * create_time.
 */
package com.dranemex.ZLCertAuthMC.net.beans.responsebeans;

public class MessageDetailsBeans {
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

    /**
     * A MessagesBeans row has deal and no content, while this one has content and no deal, so list
     * and detail replies need their own classes.
     */
    public static class DataBean {
        private int id;
        private String title;
        private int type;
        private String content;
        private long create_time;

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
