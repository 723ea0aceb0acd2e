package com.dranemex.ZLCertAuthMC.functionaldevice.event;

/**
 * EventBus 事件：带一个状态码（1 关闭登录页，4 关闭扫码页，5 关闭首页）
 */
public class StatusCode {

    public int code;

    public StatusCode(int code) {
        this.code = code;
    }
}
