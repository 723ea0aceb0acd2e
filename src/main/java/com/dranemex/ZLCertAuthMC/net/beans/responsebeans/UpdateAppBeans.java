package com.dranemex.ZLCertAuthMC.net.beans.responsebeans;

public class UpdateAppBeans {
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
        private transient String version;
        private transient int force_upgrade;
        private transient String remarks;
        private transient String soft_url;

        public String getVersion() {
            return version;
        }

        public int getForce_upgrade() {
            return force_upgrade;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getSoft_url() {
            return soft_url;
        }

    }

}
