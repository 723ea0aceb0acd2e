/*
 * Read-only reply to an app update query: a status code and message plus a data object with a
 * version string, an int force_upgrade, remarks and soft_url. Getters keep the snake_case field
 * names, so getForce_upgrade and getSoft_url mirror them exactly. Because no setters exist, data
 * stays null unless filled from outside, so callers must check it before use.
 */
package com.dranemex.ZLCertAuthMC.net.beans.responsebeans;

public class UpdateAppBeans {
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

    public static class DataBean {
        private String version;
        private int force_upgrade;
        private String remarks;
        private String soft_url;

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
