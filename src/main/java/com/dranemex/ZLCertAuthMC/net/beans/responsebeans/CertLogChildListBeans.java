/*
 * Models a reply made of a code, a msg and a list of DataBean rows, each with ids, text, a
 * create_time and a num count. All fields are read through getters, and only num can be changed
 * after the object is filled, through setNum.
 */
package com.dranemex.ZLCertAuthMC.net.beans.responsebeans;

import java.util.List;

public class CertLogChildListBeans {
    private int code;
    private String msg;
    /**
     * data stays null until something fills it, so callers must check it before iterating.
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
        private int type;
        private String content;
        /**
         * create_time is a long while the other numbers are ints, so values past the int range
         * still fit here.
         */
        private long create_time;
        private String user_name;
        private String cert_title;
        private int num;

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
