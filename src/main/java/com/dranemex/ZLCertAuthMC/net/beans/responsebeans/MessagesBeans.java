/*
 * Models a reply with code, msg and a list of DataBean rows holding id, title, type, create_time
 * and deal, with no content field.
 */
package com.dranemex.ZLCertAuthMC.net.beans.responsebeans;

import java.util.List;

public class MessagesBeans {
    private int code;
    private String msg;
    /**
     * null until filled; check it before iterating.
     */
    private List<DataBean> data;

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
        private int id;
        private String title;
        private int type;
        private long create_time;
        /**
         * deal is read-only here; nothing in the class changes it after filling.
         */
        private int deal;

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
