/*
 * Models a reply with code, msg and a list of DataBean order rows, each with install_name,
 * install_phone and install_card strings, ou, out_trade_no, download_id, user_code, user_name,
 * cert_type and shenqing_time. Every field has a getter and none has a setter.
 */
package com.dranemex.ZLCertAuthMC.net.beans.responsebeans;

import java.io.Serializable;
import java.util.List;

public class OrderListBean {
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

    /**
     * Only DataBean implements Serializable, and it has no explicit serialVersionUID, so its
     * default one changes whenever its fields change.
     */
    public static class DataBean implements Serializable {
        private int id;
        private int cert_type;
        private String download_id;
        private String install_card;
        private String install_name;
        private String install_phone;
        private String ou;
        private String out_trade_no;
        /**
         * shenqing_time is kept as a raw long; no conversion happens in this class.
         */
        private long shenqing_time;
        private String user_code;
        private String user_name;

        public int getId() {
            return id;
        }

        public int getCert_type() {
            return cert_type;
        }

        public String getDownload_id() {
            return download_id;
        }

        public String getInstall_card() {
            return install_card;
        }

        public String getInstall_name() {
            return install_name;
        }

        public String getInstall_phone() {
            return install_phone;
        }

        public String getOu() {
            return ou;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public long getShenqing_time() {
            return shenqing_time;
        }

        public String getUser_code() {
            return user_code;
        }

        public String getUser_name() {
            return user_name;
        }

    }

}
