/*
 * Read-only result of an SMS code check; ForgetPwdActivity reads its code and msg in
 * onSmsCodeChecked.
 */
package com.dranemex.ZLCertAuthMC.net.beans.responsebeans;

/**
 * 服务器返回：code（1000 为成功）与 msg
 */
public class SmsCheakBeans {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

}
