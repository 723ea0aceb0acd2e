/*
 * Models a reply with code, msg and a list of DataBean records, each a wide set of string fields,
 * four long time fields, an int type and a valid flag. DataBean implements Serializable but the
 * outer class does not, so Java serialization works on single records and fails on a whole reply.
 * The list can be replaced as a whole through setData, and a record can only be changed through
 * setValid.
 */
package com.dranemex.ZLCertAuthMC.net.beans.responsebeans;

import java.io.Serializable;
import java.util.List;

public class InstalledCertBean {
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

    /**
     * Stores the given list reference without copying it, so later changes to that list show
     * through getData.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Has no explicit serialVersionUID, so the default one is computed from the class shape and
     * changes whenever a field is added or removed.
     */
    public static class DataBean implements Serializable {
        private String id;
        private String serial_num;
        private String cert_name;
        private String download_id;
        private int type;
        private String use_status;
        /**
         * begin_time, end_time, down_time and apply_time are kept as raw longs; nothing in this
         * class converts or compares them.
         */
        private long begin_time;
        private long end_time;
        private long down_time;
        private String award_agency;
        private String cert_code;
        private String title;
        private String install_name;
        private String install_phone;
        private String install_card;
        private String grant_range;
        private String ou;
        private String out_trade_no;
        private long apply_time;
        private String password;
        private String sign_url;
        private String cs_type_id;
        private boolean valid;

        public String getId() {
            return id;
        }

        public String getSerial_num() {
            return serial_num;
        }

        public String getCert_name() {
            return cert_name;
        }

        public String getDownload_id() {
            return download_id;
        }

        public int getType() {
            return type;
        }

        public String getUse_status() {
            return use_status;
        }

        public long getBegin_time() {
            return begin_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public long getDown_time() {
            return down_time;
        }

        public String getAward_agency() {
            return award_agency;
        }

        public String getCert_code() {
            return cert_code;
        }

        public String getTitle() {
            return title;
        }

        public String getInstall_name() {
            return install_name;
        }

        public String getInstall_phone() {
            return install_phone;
        }

        public String getInstall_card() {
            return install_card;
        }

        public String getGrant_range() {
            return grant_range;
        }

        public String getOu() {
            return ou;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public long getApply_time() {
            return apply_time;
        }

        public String getPassword() {
            return password;
        }

        public String getSign_url() {
            return sign_url;
        }

        public String getCs_type_id() {
            return cs_type_id;
        }

        public boolean isValid() {
            return valid;
        }

        /**
         * valid is the only per-record field with a setter, so a caller can flag a record after
         * the list arrives while every other value stays as parsed.
         */
        public void setValid(boolean valid) {
            this.valid = valid;
        }

    }

}
