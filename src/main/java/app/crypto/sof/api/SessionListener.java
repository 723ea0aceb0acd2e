package app.crypto.sof.api;

/**
 *  会话服务接口
 */

public interface SessionListener {

}
