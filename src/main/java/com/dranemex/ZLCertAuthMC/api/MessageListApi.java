package com.dranemex.ZLCertAuthMC.api;

import com.zhouyou.http.e.a_2;

import java.util.Map;

/**
 * 消息模块
 */
public class MessageListApi {

    /**
     * 消息列表
     * @param map
     * @param callBack
     */
    public void getMessageList(Map<String,String> map, a_2<String> callBack) {
        // All parameters come from map. The response is requested as a plain String.
        com.zhouyou.http.a_2.b("api/messages")
                .a(map)
                .a(String.class)
                .subscribe(callBack);
    }
}
