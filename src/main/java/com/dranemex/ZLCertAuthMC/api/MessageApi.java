package com.dranemex.ZLCertAuthMC.api;

import com.zhouyou.http.e.a_2;

import java.util.Map;

public class MessageApi {

    /**
     * 处理消息
     * @param map
     * @param callBack
     */
    public void dealMessage(Map<String,String> map, a_2<String> callBack) {
        // Built with c. The response is handed on as a raw String.
        com.zhouyou.http.a_2.c("api/message/deal")
                .a(map)
                .a(String.class)
                .subscribe(callBack);
    }

    /**
     * 获取消息
     * @param map
     * @param callBack
     */
    public void getMessages(Map<String,String> map, a_2<String> callBack) {
        // Built with b, unlike dealMessage, which uses c.
        com.zhouyou.http.a_2.b("api/message")
                .a(map)
                .a(String.class)
                .subscribe(callBack);
    }
}
