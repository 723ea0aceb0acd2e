/*
 * Replacement of RxEasyHttp's ApiException (com.zhouyou.http.exception), written from the app's callers: the one
 * error type the subscribers receive, with a code and a message for the user.
 */
package com.zhouyou.http.exception;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ApiException extends Exception {

    private final int code;
    private final String message;

    public ApiException(Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public static ApiException handleException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        } else if (e instanceof JsonParseException) {
            return new ApiException(e, ERROR.PARSE_ERROR, "解析错误");
        } else if (e instanceof SocketTimeoutException) {
            return new ApiException(e, ERROR.TIMEOUT_ERROR, "网络连接超时");
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return new ApiException(e, ERROR.NETWORD_ERROR, "网络连接失败");
        }
        return new ApiException(e, ERROR.UNKNOWN, "未知错误");
    }

    /** Codes of the errors raised on this side (server answers outside 2xx carry the HTTP status instead). */
    public static final class ERROR {
        public static final int UNKNOWN = 1000;
        public static final int PARSE_ERROR = 1001;
        public static final int NETWORD_ERROR = 1002;
        public static final int TIMEOUT_ERROR = 1006;
    }
}
