/*
 * Models a reply with code, msg and a list of DataBean entries, each a phone plus a select flag.
 */
package com.dranemex.ZLCertAuthMC.net.beans.responsebeans;

import java.util.List;

public class GetAdminListBean {
    private int code;
    private String msg;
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
        private String phone;
        /**
         * select is the only settable field, so callers can mark entries after the list has been
         * filled.
         */
        private boolean select;

        public String getPhone() {
            return phone;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

    }

}
