package com.renlelio.mkey.sof.entity;

/**
 * Phone number and SMS code entered for the white list check.
 */
public class WhiteListInfo {
    private String phone;
    private String auth;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }
}
