package com.dranemex.ZLCertAuthMC.net.beans.responsebeans;

import java.util.List;

public class GetAdminListBean {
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
        private transient String phone;
        private transient boolean select;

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
