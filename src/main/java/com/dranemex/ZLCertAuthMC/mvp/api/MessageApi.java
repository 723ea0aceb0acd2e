package com.dranemex.ZLCertAuthMC.mvp.api;

import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.subsciber.BaseSubscriber;

import java.util.Map;

public class MessageApi {

    /**
     * 处理消息
     * @param map
     * @param callBack
     */
    public void dealMessage(Map<String,String> map, BaseSubscriber<String> callBack) {
        // Built with post. The response is handed on as a raw String.
        EasyHttp.post("api/message/deal")
                .params(map)
                .execute(String.class)
                .subscribe(callBack);
    }

    /**
     * 获取消息
     * @param map
     * @param callBack
     */
    public void getMessages(Map<String,String> map, BaseSubscriber<String> callBack) {
        // Built with get, unlike dealMessage, which uses post.
        EasyHttp.get("api/message")
                .params(map)
                .execute(String.class)
                .subscribe(callBack);
    }
}
