/*
 * Requests the message list with a get call to api/messages, sending the map's entries as
 * parameters and passing the raw String body to the caller's subscriber.
 */
package com.dranemex.ZLCertAuthMC.mvp.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.subsciber.BaseSubscriber;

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
    public void getMessageList(Map<String,String> map, BaseSubscriber<String> callBack) {
        EasyHttp.get("api/messages")
                .params(map)
                .execute(String.class)
                .subscribe(callBack);
    }
}
